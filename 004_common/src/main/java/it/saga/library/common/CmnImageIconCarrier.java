package it.saga.library.common;

import it.saga.library.messages.SagaException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Contenitore di un'interfaccia grafica specializzata.
 * Consente di leggere e scrivere su uno stream o su qualunque altro supporto i dati di un componente derivato da ImageIcon.
 *
 */
public class CmnImageIconCarrier implements Serializable {

	/* ******************************************************************************************** */
	/* ATTRIBUTI                                                                                    */
	/* ******************************************************************************************** */

	/** Nome completo della classe del componente ImageIcon. */
	private String className;
	/** Attributi del componente. */
	private HashMap attributes = new HashMap();

	/* ******************************************************************************************** */
	/* COSTRUTTORI                                                                                  */
	/* ******************************************************************************************** */

	/**
	 * Costruttore.
	 * Privato, per istanziare l'oggetto usare i metodi statici wrap.
	 *
	 * @param className    Nome completo della classe
	 */
	private CmnImageIconCarrier(String className) {
		this.className = className;
	}

/* ******************************************************************************************** */
/* METODI                                                                                       */
/* ******************************************************************************************** */

	/**
	 * Memorizza un attributo.
	 *
	 * @param name       Nome dell'attributo
	 * @param value      Valore
	 *
	 * @return il container con l'aggiunta dell'attributo
	 */
	public CmnImageIconCarrier put(String name, Object value) {
		attributes.put(name, value);
		return this;
	}

	/**
	 * Legge un attributo.
	 *
	 * @param name      Nome dell'attributo
	 *
	 * @return il valore dell'attributo, null se non esiste
	 */
	public Object get(String name) {
		return attributes.get(name);
	}

	/**
	 * Conversione da ImageIcon.
	 * Scrive le proprietà dell'immagine icona dentro un container.
	 *
	 * @param d   Immagine icona da salvare
	 * @return il container
	 */
	public static CmnImageIconCarrier wrap(ImageIcon d) throws SagaException {


		// The stored class name decides how unwrap rebuilds the icon, so for carrier classes it is
		// the runtime class of the argument, not ImageIcon.
		CmnImageIconCarrier carrier = new CmnImageIconCarrier(d.getClass().getName());

		// Classes implementing the interface serialize their own attributes; every other icon is
		// flattened to pixels and comes back as a plain ImageIcon, losing its subclass.
		if (d instanceof CmnImageIconCarrierInterface) {
			((CmnImageIconCarrierInterface)d).wrapInto(carrier);
		} else {
			// ARGB keeps transparency through the PNG round trip. A zero width or height, as with
			// an icon whose image failed to load, makes the BufferedImage constructor throw
			// IllegalArgumentException.
			BufferedImage bi = new BufferedImage(d.getIconWidth(), d.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
			// A null component is passed because the icon is painted off-screen, straight into the
			// image's graphics.
			d.paintIcon(null, bi.getGraphics(), 0, 0);
			carrier.className = BufferedImage.class.getName();
			writeIntoCarrier(bi, carrier);
		}

		return carrier;
	}

	/**
	 * Conversione da BufferedImage.
	 * Converte l'immagine nel formato PNG e la memorizza come array di byte nel contenitore.
	 *
	 * @param bi   Immagine da convertire
	 *
	 * @return il container con il byte array
	 */
	public static CmnImageIconCarrier wrap(BufferedImage bi) throws SagaException {
		// Recording BufferedImage as the class name routes unwrap to the PNG decoding branch.
		CmnImageIconCarrier result = new CmnImageIconCarrier(BufferedImage.class.getName());
		writeIntoCarrier(bi, result);
		return result;
	}

	/**
	 * Scrive una immagine in formato PNG dentro il contenitore.
	 *
	 * @param bi        L'immagine da scrivere
	 * @param carrier   Il contenitore di destinazione
	 */
	private static void writeIntoCarrier(BufferedImage bi, CmnImageIconCarrier carrier) throws SagaException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			try {
				ImageIO.write(bi, "png", baos);
				baos.flush();


				// The key "buffer" is the one unwrap reads back; both sides must use the same
				// name.
				carrier.put("buffer", baos.toByteArray());
			} finally {
				baos.close();
			}

		} catch (IOException exc) {
			throw new SagaException(exc);
		}
	}

	/**
	 * Trasforma il genitore nella classe ImageIcon.
	 *
	 * @return  L'immagine corrente
	 *
	 * @throws SagaException in caso di errore
	 */
	public ImageIcon unwrap() throws SagaException {

		try {

	        // Analizza il contenuto del risultato

			if (BufferedImage.class.getName().equals(className)) {
				// The cast and the stream assume a byte array stored under "buffer"; if the key is
				// absent the stream constructor receives null.
				ByteArrayInputStream bais = new ByteArrayInputStream((byte[])get("buffer"));
				try {
					// ImageIO.read returns null when no reader recognises the bytes; that null is
					// then passed to the ImageIcon constructor.
					BufferedImage bi = ImageIO.read(bais);
					return new ImageIcon(bi);

				} finally {
					bais.close();
				}

			} else {

				Class clazz = Class.forName(className);

				// Both type checks run before any instance is created, so a class name that is not
				// an ImageIcon carrier fails with a message instead of a ClassCastException.
				if (!ImageIcon.class.isAssignableFrom(clazz)) {
					throw new SagaException(new Exception("La classe " + clazz.getName() + " non deriva dalla classe ImageIcon"));
				}

				if (!CmnImageIconCarrierInterface.class.isAssignableFrom(clazz)) {
					throw new SagaException(new Exception("La classe " + clazz.getName() + " non implementa l'interfaccia CmnImageIconCarrierInterface"));
				}

				Constructor constr = null;
				try {
					constr = clazz.getDeclaredConstructor();
				} catch (NoSuchMethodException exc) {
					throw new SagaException(new Exception("La classe " + clazz.getName() + " non offre il costruttore senza parametri"));
				}

				// Needed so classes whose no-argument constructor is not public can still be
				// rebuilt.
				constr.setAccessible(true);
				ImageIcon result = (ImageIcon)constr.newInstance();
				((CmnImageIconCarrierInterface)result).unwrapFrom(this);
				return result;
			}

		} catch (IOException exc) {
			throw new SagaException(exc);

        } catch (ClassNotFoundException exc) {
            throw new SagaException(exc);

        } catch (InstantiationException exc) {
            throw new SagaException(exc);

        } catch (IllegalAccessException exc) {
            throw new SagaException(exc);

        } catch (InvocationTargetException exc) {
            throw new SagaException(exc);

        }
	}


}
