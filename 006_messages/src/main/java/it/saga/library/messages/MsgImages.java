/*
 * Holds the shared icons for the messages module as public static final fields, each created once
 * when the class is first initialised. Most fields come from get, which hands CmnImageIcon this
 * class and the file name prefixed with images/. One field, mailClosedCertificate, is built by
 * stacking two of these icons instead of loading a file. Static fields initialise in textual
 * order, so an icon that other fields are built from must stay declared above them.
 */
package it.saga.library.messages;

import it.saga.library.common.CmnImageIcon;
import it.saga.library.common.CmnStackedIcon;
import it.saga.library.gestioneDocumentale.DocImages;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MsgImages
{
    // -------------------------------------------------------------------------
    // recupero dell'immagine (utilizzo statico)
    // -------------------------------------------------------------------------
    private static ImageIcon get(final String resource)
    {
        // The prefix is added here so every field names only the file, e.g. weight.png becomes
        // images/weight.png, passed with MsgImages.class to CmnImageIcon.
        return new CmnImageIcon(MsgImages.class, "images/"+resource);
    }
    
    // -------------------------------------------------------------------------
    // costanti
    // -------------------------------------------------------------------------
    public static final ImageIcon weight = get("weight.png");
    /**
     * Each field keeps one icon instance, so every caller that shows the same field shares the
     * same ImageIcon object.
     */
    public static final ImageIcon fingerprint = get("fingerprint.png");
    public static final ImageIcon checkEmpty = get("check_empty.png");
    public static final ImageIcon idCardEdit = get("id_card_edit.png");
    
    /**
     * PEC group: a document icon with a warning variant, plus ok, handshake and error states.
     */
    public static final ImageIcon PECDocument = get("pec_document.png");
    public static final ImageIcon PECDocumentWarning = get("pec_document_warning.png");
    public static final ImageIcon PECOk = get("pec_ok.png");
    public static final ImageIcon PECHandshake = get("pec_handshake.png");
    public static final ImageIcon PECError = get("pec_error.png");
    
    public static final ImageIcon balloonClose = get("balloon_close.png");
    
    public static final ImageIcon linkNew = get("link_new.png");
    public static final ImageIcon linkDelete = get("link_delete.png");
    
    public static final ImageIcon environmentNetwork = get("environment_network.png");
    
    public static final ImageIcon text = get("text.png");
    
    /**
     * The 32 suffix appears only in the field names; the file names bomb.png and bomb_details.png
     * carry no size.
     */
    public static final ImageIcon bomb32 = get("bomb.png");
    public static final ImageIcon bombDetails32 = get("bomb_details.png");
    
    public static final ImageIcon help2 = get("help2.png");

    /**
     * A one-by-one image, named for its size.
     */
    public static final ImageIcon empty1x1 = get("empty1x1.png");
    
    public static final ImageIcon ellipsis = get("ellipsis.png");
    
    /**
     * Red dialog pieces keyed by the suffixes NE, NW, NWN, SE, SW, N, W, E and S, plus closable
     * and title variants of NE and N. The yellow block below has the same eleven suffixes in the
     * same order, so code that switches colour can pick the field with the same suffix.
     */
    public static final ImageIcon dialogRedNE = get("dialog_red_ne.png");
    public static final ImageIcon dialogRedNEClosable = get("dialog_red_nec.png");
    public static final ImageIcon dialogRedNW = get("dialog_red_nw.png");
    public static final ImageIcon dialogRedNWN = get("dialog_red_nwn.png");
    public static final ImageIcon dialogRedSE = get("dialog_red_se.png");
    public static final ImageIcon dialogRedSW = get("dialog_red_sw.png");
    public static final ImageIcon dialogRedN = get("dialog_red_n.png");;
    public static final ImageIcon dialogRedNTitle = get("dialog_red_n_title.png");;
    public static final ImageIcon dialogRedW = get("dialog_red_w.png");;
    public static final ImageIcon dialogRedE = get("dialog_red_e.png");;
    public static final ImageIcon dialogRedS = get("dialog_red_s.png");
    
    public static final ImageIcon dialogYellowNE = get("dialog_yellow_ne.png");
    public static final ImageIcon dialogYellowNEClosable = get("dialog_yellow_nec.png");
    public static final ImageIcon dialogYellowNW = get("dialog_yellow_nw.png");
    public static final ImageIcon dialogYellowNWN = get("dialog_yellow_nwn.png");
    public static final ImageIcon dialogYellowSE = get("dialog_yellow_se.png");
    public static final ImageIcon dialogYellowSW = get("dialog_yellow_sw.png");
    public static final ImageIcon dialogYellowN = get("dialog_yellow_n.png");;
    public static final ImageIcon dialogYellowNTitle = get("dialog_yellow_n_title.png");;
    public static final ImageIcon dialogYellowW = get("dialog_yellow_w.png");;
    public static final ImageIcon dialogYellowE = get("dialog_yellow_e.png");;
    public static final ImageIcon dialogYellowS = get("dialog_yellow_s.png");
    
    public static final ImageIcon gear = get("gear.png"); 
    
    /**
     * Pinned note in a plain version and gray, red and yellow variants.
     */
    public static final ImageIcon notePinned = get("note_pinned.png");
    public static final ImageIcon notePinnedGray = get("note_pinned_gray.png");
    public static final ImageIcon notePinnedRed = get("note_pinned_red.png");
    public static final ImageIcon notePinnedYellow = get("note_pinned_yellow.png");
    
    public static final ImageIcon funnel = get("funnel.png");
    
    /**
     * Four kinds, info, question, exclamation and error, each with a details variant loaded from a
     * file with the same base name plus _details.
     */
    public static final ImageIcon info = get("bmp_info.png");
    public static final ImageIcon question = get("bmp_questionMark.png");
    public static final ImageIcon exclamation = get("bmp_exclamation.png");
    public static final ImageIcon error = get("bmp_error.png");
    public static final ImageIcon infoDetails = get("bmp_info_details.png");
    public static final ImageIcon questionDetails = get("bmp_questionMark_details.png");
    public static final ImageIcon exclamationDetails = get("bmp_exclamation_details.png");
    public static final ImageIcon errorDetails = get("bmp_error_details.png");
    /**
     * Marked deprecated but still loaded with the rest when the class initialises; these three
     * arrow icons are the only GIF files here, the rest being PNG.
     */
    @Deprecated
        public static final ImageIcon buttonRollover = get("bmp_lightGreenArrow.gif");
    public static final ImageIcon button = get("bmp_darkGreenArrow.gif");
    public static final ImageIcon buttonCancel = get("bmp_blueArrow.gif");
    
    public static final ImageIcon lightBulbOn = get("lightbulb_on.png");
    public static final ImageIcon lightBulbBigOn = get("lightbulb_big_on.png");
    public static final ImageIcon lightBulbBig = get("lightbulb_big.png");
    
    public static final ImageIcon fumettoLeft = get("fumetto.png");
    
    /**
     * The _16 suffix appears in both the field and the file names.
     */
    public static final ImageIcon prevRounded_16 = get("prev_rounded_16.png");
    public static final ImageIcon nextRounded_16 = get("next_rounded_16.png");
    
    public static final ImageIcon instantMessage = get("instant_message.png");
    public static final ImageIcon emailSend = get("mail_earth.png");
    
    /**
     * Overlay images whose names end in a number: pencil and gear-run at 8, then a progress series
     * with one 0 step and steps 25, 50 and 75 in both an error and an ok version.
     */
    public static final ImageIcon overlayPencil_8 = get("overlay_pencil_8.png");
    public static final ImageIcon overlayGearRun_8 = get("overlay_gear_run_8.png");
    public static final ImageIcon overlayProgress_0 = get("overlay_progress_0.png");
    public static final ImageIcon overlayProgressError_25 = get("overlay_progress_error_25.png");
    public static final ImageIcon overlayProgressError_50 = get("overlay_progress_error_50.png");
    public static final ImageIcon overlayProgressError_75 = get("overlay_progress_error_75.png");
    public static final ImageIcon overlayProgressOk_25 = get("overlay_progress_ok_25.png");
    public static final ImageIcon overlayProgressOk_50 = get("overlay_progress_ok_50.png");
    public static final ImageIcon overlayProgressOk_75 = get("overlay_progress_ok_75.png");
    
    public static final ImageIcon mail = get("mail.png");
    public static final ImageIcon mailEarth = get("mail_earth_small.png");
    public static final ImageIcon mailsEarth = get("mails_earth_small.png");
    public static final ImageIcon mailDelete = get("mail_delete.png");
    public static final ImageIcon mailOk = get("mail_ok.png");
    public static final ImageIcon mailServer = get("mail_server.png");
    public static final ImageIcon mailsServer = get("mails_server.png");
    public static final ImageIcon mailView = get("mail_view.png");
    public static final ImageIcon mailWrite = get("mail_write.png");
    public static final ImageIcon mailStop = get("mail_stop.png");

    /**
     * mailClosed must stay above mailClosedCertificate: static initialisers run top to bottom, so
     * moving it below would leave it null when the stacked icon is built.
     */
    public static final ImageIcon mailClosed = get("mail2.png");
    /**
     * Stacks mailClosed and DocImages.Certificate10 along the Z direction of CmnStackedIcon, then
     * calls setHRight and setVBottom on the result; the value is a composite built in code, not
     * loaded through get.
     */
    public static final ImageIcon mailClosedCertificate = new CmnStackedIcon(new Icon[]{mailClosed, DocImages.Certificate10}, CmnStackedIcon.STACKDIRECTION_Z).setHRight().setVBottom();
    public static final ImageIcon mailReply = get("mail2_reply.png");
    public static final ImageIcon mailReplyAll = get("mail2_reply_all.png");
    public static final ImageIcon mailForward = get("mail_forward.png");
    
    public static final ImageIcon serverGray = get("server_gray.png");
    public static final ImageIcon serverMail = get("server_mail.png");
    public static final ImageIcon serverUnknown = get("server_unknown.png");
    public static final ImageIcon gearRun = get("gear_run.png");
    public static final ImageIcon garbage = get("garbage.png");
    public static final ImageIcon undelete = get("undelete.png");
    public static final ImageIcon serverDelete = get("server_delete.png");
    public static final ImageIcon deleteRed = get("delete_red.png");
    public static final ImageIcon deleteYellow = get("delete_yellow.png");
    public static final ImageIcon deleteGreen = get("delete_green.png");
    /**
     * From here the _8 fields form a set of mail state icons: protected, waiting, sending, sent ok
     * (plus a yellow variant), warning, error, and to-be-deleted in default, yellow and green
     * versions.
     */
    public static final ImageIcon mailProtected_8 = get("mail_protected_8.png") ;
    public static final ImageIcon mailSendWait_8 = get("mail_sendwait_8.png") ;
    public static final ImageIcon mailSending_8 = get("mail_sending_8.png") ;
    public static final ImageIcon mailSendOk_8 = get("mail_sendok_8.png");
    public static final ImageIcon mailSendOkYellow_8 = get("mail_sendok_yellow_8.png");
    public static final ImageIcon mailSendWarning_8 = get("mail_sendwarning_8.png");
    public static final ImageIcon mailSendError_8 = get("mail_senderror_8.png");
    public static final ImageIcon mailToBeDeleted_8 = get("mail_to_be_deleted_8.png");
    public static final ImageIcon mailToBeDeletedYellow_8 = get("mail_to_be_deleted_yellow_8.png");
    public static final ImageIcon mailToBeDeletedGreen_8 = get("mail_to_be_deleted_green_8.png");
    
    /**
     * Play and stop icons, stored in files named green and red respectively.
     */
    public static final ImageIcon mediaPlay = get("media_play_green.png");
    public static final ImageIcon mediaStop = get("media_stop_red.png");
    
    /**
     * The numeric suffixes on this field and the next two appear in both the field and the file
     * names.
     */
    public static final ImageIcon addressBook_20 = get("address_book2_20.png");
    
    public static final ImageIcon paperClip_20 = get("paperclip_20.png");
    
    public static final ImageIcon rejectBox_24 = get("rejectbox_24.png");
    
}
