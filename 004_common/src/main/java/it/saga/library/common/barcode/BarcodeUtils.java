/*
 * Renders barcodes as PNG byte arrays with barcode4j, drawing rectangular DataMatrix symbols or
 * Code 128 onto a 1-bit bitmap canvas that writes into an in-memory stream. Each message first
 * goes through BonUtility.completeOrCutString with a space fill character, at length 72 for
 * DataMatrix and 50 for Code 128. The fixed-size DataMatrix generator and the Code 128 generator
 * are built on first use and then kept in static fields shared by all callers. The sized
 * DataMatrix method instead builds a new generator on every call.
 */
package it.saga.library.common.barcode;

import it.saga.library.bonifiche.BonUtility;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.impl.datamatrix.SymbolShapeHint;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class BarcodeUtils {

	/**
	 * Built and configured on the first call to datamatrix_16x48_11px_72dpi, then reused
	 * unchanged.
	 */
	private static DataMatrixBean dm1648Bean = null;
	private static Code128Bean c128Bean = null; 
	
	public static byte[] datamatrix_16x48_11px_72dpi(String msg) throws IOException {
		if (dm1648Bean == null) {
			dm1648Bean = new DataMatrixBean();
			dm1648Bean.setShape(SymbolShapeHint.FORCE_RECTANGLE );
			dm1648Bean.setQuietZone(0.0);
			// 11 × 0.352777 mm (one point, 1/72 inch), so at 72 dpi each module is 11 pixels wide.
			dm1648Bean.setModuleWidth(3.880547);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Arguments are the output stream, MIME type, resolution, 1-bit image type, no
		// antialiasing and no rotation.
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", 72, 
			BufferedImage.TYPE_BYTE_BINARY, false, 0);			
		dm1648Bean.generateBarcode(provider, BonUtility.completeOrCutString(msg, 72, ' ', false));
		// The PNG is only encoded into the stream by finish(), so the bytes must be read after
		// this call.
		provider.finish();
		byte[] res = out.toByteArray();
		out.close();
		return res;
	}
	
	public static byte[] datamatrix_16x48(String msg, int px, int dpi) throws IOException {
		DataMatrixBean dmBean = new DataMatrixBean();
		dmBean.setShape(SymbolShapeHint.FORCE_RECTANGLE);
		dmBean.setQuietZone(0.0);
		// The module width is in millimetres. For example, px = 11 gives 3.880547 mm, which is 11
		// pixels at 72 dpi; at 144 dpi the same module is 22 pixels.
		dmBean.setModuleWidth(px * 0.352777);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", dpi,
				BufferedImage.TYPE_BYTE_BINARY, false, 0);
		dmBean.generateBarcode(provider, BonUtility.completeOrCutString(msg, 72, ' ', false));
		provider.finish();
		byte[] res = out.toByteArray();
		out.close();
		return(res);
	}

	public static byte[] code128(String msg, int dpi) throws IOException {
		// Bar settings are fixed at the first call; only the dpi varies between calls.
		if (c128Bean == null) {
			c128Bean = new Code128Bean();
			c128Bean.setQuietZone(0.0);
			// Modules are 0.298 mm wide and bars 12 mm tall.
			c128Bean.setModuleWidth(0.298);
			c128Bean.setBarHeight(12.0);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", dpi, 
			BufferedImage.TYPE_BYTE_BINARY, false, 0);			
		c128Bean.generateBarcode(provider, BonUtility.completeOrCutString(msg, 50, ' ', false));
		provider.finish();		
		byte[] res = out.toByteArray();
		out.close();
		return res;
	}
	
	public static void main(String[] args) {
		try {
			byte[] result = BarcodeUtils.datamatrix_16x48_11px_72dpi("18001000000000725541120000123456781000000120003896");
			FileOutputStream fos = new FileOutputStream(new File("C:/Temp/test.png"));
			fos.write(result);
			fos.close();
			System.out.println("Operazione conclusa con successo!");
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}
}
