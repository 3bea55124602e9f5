/*
 * Carries the input of the PDF stamp print window: the document source and the job, the preference
 * key names used to persist print settings, and permission flags. The constructor sets the source
 * and job, and everything else is set through setters. All setters except
 * setCustomPageRangeParamName return this, so calls can be chained. DocFRMPdfStamper reads
 * isAllowConfigChange and isAllowStampChange to decide which toolbar buttons to show.
 */
package it.saga.library.gestioneDocumentale.pdf_stamper;

import java.io.Serializable;

/**
 * Parametri di input della finestra di stampa.
 *
 */
public class DocFrmPdfStamperParams implements Serializable
{
    /**
     * Source of the document to stamp; it can be replaced later through setDocumentSource.
     */
    private DocPDFStamperDocumentSource documentSource;
    /**
     * Print job; the constructor value can be replaced through setJob.
     */
    private DocPDFStamperJob job;

    public DocFrmPdfStamperParams(DocPDFStamperDocumentSource documentSource, DocPDFStamperJob job){
        this.documentSource = documentSource;
        this.job = job;
    }

    //per la persistenza su preferences dei parametri
    //di stampa
    private String appPrefix;
    /**
     * Preference key names; each stays null until set, and they are meant to be combined with
     * appPrefix.
     */
    private String customConfigParamName;
    private String customPageRangeParamName;
    private String customStampParamName;

    public String getAppPrefix(){
        return appPrefix;
    }

    /**
     * Returns this so calls can be chained.
     */
    public DocFrmPdfStamperParams setAppPrefix(String appPrefix){
        this.appPrefix = appPrefix;
        return this;
    }

    public String getCustomConfigParamName(){
        return customConfigParamName;
    }

    public DocFrmPdfStamperParams setCustomConfigParamName(String customConfigParamName){
        this.customConfigParamName = customConfigParamName;
        return this;
    }

    /**
     * Unlike the other setters this one returns void, so it cannot sit inside a call chain.
     */
    public void setCustomPageRangeParamName(String customPageRangeParamName){
        this.customPageRangeParamName = customPageRangeParamName;
    }

    public String getCustomPageRangeParamName(){
        return customPageRangeParamName;
    }

    public String getCustomStampParamName(){
        return customStampParamName;
    }

    public DocFrmPdfStamperParams setCustomStampParamName(String customStampParamName){
        this.customStampParamName = customStampParamName;
        return this;
    }

    public DocFrmPdfStamperParams setDocumentSource(DocPDFStamperDocumentSource documentSource){
        this.documentSource = documentSource;
        return this;
    }

    public DocPDFStamperDocumentSource getDocumentSource(){
        return documentSource;
    }

    public it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams setJob(
        DocPDFStamperJob job){
        this.job = job;
        return this;
    }

    public DocPDFStamperJob getJob(){
        return job;
    }

    /**
     * Changing configuration or stamp is off by default, so the window hides those buttons unless
     * a caller enables them.
     */
    private boolean allowConfigChange = false;
    private boolean allowStampChange = false;
    /**
     * Saving the config or stamp as default is allowed by default.
     */
    private boolean allowedToSaveDefaultConfig = true;
    private boolean allowedToSaveDefaultStamp = true;
    /**
     * Saving the config as default on confirm is off unless requested.
     */
    private boolean saveDefaultConfigOnConfirm = false;

    /**
     * Returns this for chaining.
     */
    public DocFrmPdfStamperParams setAllowConfigChange(boolean allowConfigChange){
        this.allowConfigChange = allowConfigChange;
        return this;
    }

    public boolean isAllowConfigChange(){
        return allowConfigChange;
    }

    public it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams setAllowStampChange(
        boolean allowStampChange){
        // Decides whether the stamp edit button is shown in the print window.
        this.allowStampChange = allowStampChange;
        return this;
    }

    public boolean isAllowStampChange(){
        return allowStampChange;
    }

    public it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams setAllowedToSaveDefaultConfig(
        boolean allowedToSaveDefaultConfig){
        // Defaults to true; set false to forbid saving the configuration as default.
        this.allowedToSaveDefaultConfig = allowedToSaveDefaultConfig;
        return this;
    }

    public boolean isAllowedToSaveDefaultConfig(){
        return allowedToSaveDefaultConfig;
    }

    public it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams setAllowedToSaveDefaultStamp(
        boolean allowedToSaveDefaultStamp){
        // Defaults to true; set false to forbid saving the stamp as default.
        this.allowedToSaveDefaultStamp = allowedToSaveDefaultStamp;
        return this;
    }

    public boolean isAllowedToSaveDefaultStamp(){
        return allowedToSaveDefaultStamp;
    }

    public it.saga.library.gestioneDocumentale.pdf_stamper.DocFrmPdfStamperParams setSaveDefaultConfigOnConfirm(boolean
        saveDefaultConfigOnConfirm){
        // Only stored here; this class does not act on it.
        this.saveDefaultConfigOnConfirm = saveDefaultConfigOnConfirm;
        return this;
    }

    public boolean isSaveDefaultConfigOnConfirm(){
        return saveDefaultConfigOnConfirm;
    }
}
