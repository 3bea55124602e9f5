/*
 * Renders DataMatrix and Code 128 barcodes as PNG byte arrays with barcode4j, passing the message
 * through unchanged. It also builds CmnQREncodeParams tagged with the format names "PDF_417" or
 * "CODE_128", for rendering elsewhere. Each DataMatrix call builds its own generator with a
 * rectangular or square shape. The Code 128 generator is created once and shared through a static
 * field.
 */
package it.saga.library.common.barcode;

import it.saga.library.common.qrcode.CmnQREncodeParams;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.krysalis.barcode4j.impl.code128.Code128Bean;
import org.krysalis.barcode4j.impl.datamatrix.DataMatrixBean;
import org.krysalis.barcode4j.impl.datamatrix.SymbolShapeHint;
import org.krysalis.barcode4j.output.bitmap.BitmapCanvasProvider;

public class CmnBarcodeUtils {
	
	/**
	 * Created and configured by the first code128 call, then reused by every later call.
	 */
	private static Code128Bean c128Bean = null;
	
	/**
	 * Only wraps the message and tags its format; no image is produced here.
	 */
	public static CmnQREncodeParams buildPDF417Params(String msg) {
		CmnQREncodeParams result = new CmnQREncodeParams(msg);
		result.setFormat("PDF_417");
		return result;
	}

	public static CmnQREncodeParams buildCODE128Params(String msg) {
		CmnQREncodeParams result = new CmnQREncodeParams(msg);
		result.setFormat("CODE_128");
		return result;
	}

	public static byte[] datamatrix_11px_72dpi(String msg) throws IOException {
		// With 11 px at 72 dpi, each module is 11 × 0.352777 = 3.880547 mm, which is exactly 11
		// pixels.
		return datamatrix(msg, 11, 72);
	}
	
	public static byte[] datamatrix(String msg, int px, int dpi) throws IOException {
		DataMatrixBean dmBean = new DataMatrixBean();
		dmBean.setShape(SymbolShapeHint.FORCE_RECTANGLE);
		dmBean.setQuietZone(0.0);
		// px is turned into millimetres at 0.352777 mm per point, so the pixel count holds only at
		// 72 dpi and scales by dpi/72 otherwise.
		dmBean.setModuleWidth(px * 0.352777);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", dpi,
				BufferedImage.TYPE_BYTE_BINARY, false, 0);
		dmBean.generateBarcode(provider, msg);
		// finish() writes the encoded PNG to the stream, so toByteArray must come after it.
		provider.finish();
		byte[] res = out.toByteArray();
		out.close();
		return(res);
	}
	
	public static byte[] datamatrixForceSquare(String msg, int px, int dpi) throws IOException {
		DataMatrixBean dmBean = new DataMatrixBean();
		// Same as datamatrix except that the symbol is forced to a square shape.
		dmBean.setShape(SymbolShapeHint.FORCE_SQUARE);
		dmBean.setQuietZone(0.0);
		dmBean.setModuleWidth(px * 0.352777);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", dpi,
				BufferedImage.TYPE_BYTE_BINARY, false, 0);
		dmBean.generateBarcode(provider, msg);
		provider.finish();
		byte[] res = out.toByteArray();
		out.close();
		return(res);
	}

	public static byte[] code128(String msg, int dpi) throws IOException {
		// Quiet zone, module width (0.298 mm) and bar height (12 mm) are set once; only the dpi
		// differs per call.
		if (c128Bean == null) {
			c128Bean = new Code128Bean();
			c128Bean.setQuietZone(0.0);
			c128Bean.setModuleWidth(0.298);
			c128Bean.setBarHeight(12.0);
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		BitmapCanvasProvider provider = new BitmapCanvasProvider(out, "image/png", dpi, 
			BufferedImage.TYPE_BYTE_BINARY, false, 0);			
		c128Bean.generateBarcode(provider, msg);
		provider.finish();		
		byte[] res = out.toByteArray();
		out.close();
		return res;
	}
	
	public static void main(String[] args) {
		try {
			byte[] result = CmnBarcodeUtils.datamatrix_11px_72dpi("18001000000000725541120000123456781000000120003896");
			FileOutputStream fos = new FileOutputStream(new File("C:/Temp/test.png"));
			fos.write(result);
			fos.close();
			System.out.println("Operazione conclusa con successo!");
		}catch(Exception e) {
			e.printStackTrace();
		}		
	}
}
