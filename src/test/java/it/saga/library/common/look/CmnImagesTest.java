package it.saga.library.common.look;

import static org.junit.Assert.assertTrue;

import it.saga.library.authentication.AutImages;
import it.saga.library.common.CmnImageIcon;
import it.saga.library.gestioneDocumentale.DocImages;
import it.saga.library.messages.MsgImages;
import it.saga.library.security.SecImages;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.swing.Icon;

import org.junit.Test;

/**
 * The icons of the parts' image classes load from their files (a missing file reports width -1, and a
 * stacked icon over it can't be built), as the server side loads them for a client.
 */
public class CmnImagesTest {

    @Test
    public void everyIconOfThePartsHasItsImage() throws Exception {
        // Set before any AWT class reads it, so the icons load without a display.
        System.setProperty("java.awt.headless", "true");
        for (Class<?> images : new Class<?>[] { CmnImages.class, IconRepository.class, DocImages.class,
                                                AutImages.class, MsgImages.class, SecImages.class }) {
            // Only the fields each class declares itself; inherited ones belong to the class that
            // declares them.
            for (Field field : images.getDeclaredFields()) {
                // Only static Icon fields: field.get(null) below needs no instance for them.
                if (Modifier.isStatic(field.getModifiers()) && Icon.class.isAssignableFrom(field.getType())) {
                    // Lets the reflective read reach private fields as well.
                    field.setAccessible(true);
                    Object icon = field.get(null);
                    // Only CmnImageIcon has a server-side instance to check; other icons are
                    // skipped. A missing file gives width -1, and 0 fails too. The message names
                    // the failing field as "Class.field".
                    if (icon instanceof CmnImageIcon)
                        assertTrue(images.getSimpleName() + "." + field.getName(),
                                   ((CmnImageIcon) icon).getServerSideInstance().getIconWidth() > 0);
                }
            }
        }
    }
}
