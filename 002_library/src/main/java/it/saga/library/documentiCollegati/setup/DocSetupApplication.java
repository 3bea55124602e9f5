/*
 * Describes the "doc" module to the setup framework: its current version number, a fixed remote
 * step length, the ordered list of version step classes, and the foreign keys, unique constraint
 * and indexes for its tables. getLazySetupVersions sizes its list from getCurrentVersion, so
 * raising CURRENT_VERSION to N extends the list to class names DocSetupVersion_01 through
 * DocSetupVersion_N in this package. Table definitions live in those version classes, such as
 * DocSetupVersion_01, while the constraints and indexes are declared here for all tables at once.
 * Each call to getDbConstraints or getIndexes builds a new array.
 */
package it.saga.library.documentiCollegati.setup;

import it.saga.library.db.DbConstraint;
import it.saga.library.db.DbForeignKeyConstraint;
import it.saga.library.db.DbIndex;
import it.saga.library.db.DbUniqueConstraint;
import it.saga.library.setup.SetStepDescriptor;
import it.saga.library.setup.SetupException;
import it.saga.library.setup.SetupLazyApp;

/**
 * Classe setup per il modulo DocColl. <BR>
 *
 */
public class DocSetupApplication extends SetupLazyApp {

    /**
     * Versione corrente del modulo.
     */
    private static final int CURRENT_VERSION = 102;

    /**
     * Unità di versioni remote.
     */
    private static final int REMOTE_STEPS = 10;

    /**
     * Costruttore.
     */
    public DocSetupApplication()
    {
        // Hands the base setup class the short module code "doc" and a descriptive label; the code
        // matches the doc_ prefix shared by the tables this module creates and constrains.
        super("doc","Gestione Documentale");
    }

    /**
     * Ritorna la versione corrente di setup
     * @return Integer
     */
    public Integer getCurrentVersion() {
        // Boxes CURRENT_VERSION on each call. getLazySetupVersions reads its array length from
        // this method rather than from the constant, so an override here would also change how
        // many version descriptors are built.
        return new Integer(CURRENT_VERSION);
    }

    /**
     * Ritorna la versione delle unità di versioni remote.
     * @return Integer
     */
    public Integer getRemoteStepsLength() {
        // Boxes the constant REMOTE_STEPS, which stays 10 however many versions CURRENT_VERSION
        // declares; adding a version does not touch it.
        return new Integer(REMOTE_STEPS);
    }

    /**
     * Costruisce le versioni di setup di questa applicazione.
     * @return SetStepDescriptor[]
     */
    protected SetStepDescriptor[] getLazySetupVersions() {
        // One slot per version, so with CURRENT_VERSION at 102 the array has 102 entries and slot
        // i describes version i+1. Order matters: entries are ascending by version number.
        SetStepDescriptor[] res = new SetStepDescriptor[getCurrentVersion().intValue()];
        for (int i = 0; i < res.length; i++) {
            // Turns the zero-based index into the one-based version number as text, e.g. i = 0
            // gives "1".
            String ver = "" + (i+1);
            // Pads only single-digit versions to two digits: i = 0 gives "01", i = 8 gives "09", i
            // = 9 gives "10" unpadded, and i = 101 gives "102". Versions 100 and above therefore
            // have three-digit suffixes, not a fixed width.
            if (i < 9)
              ver = "0" + ver;
            // The descriptor receives the fully qualified class name as a string, not a class
            // reference; index 0 yields
            // it.saga.library.documentiCollegati.setup.DocSetupVersion_01, the class whose
            // constructor passes version 1. A version class must be named with exactly this suffix
            // format to line up with its slot.
            res[i] = new SetStepDescriptor("it.saga.library.documentiCollegati.setup.DocSetupVersion_" + ver);
        }
        // Returns the array with every slot filled, since the loop covers indexes 0 to length - 1
        // with no skipped versions.
        return(res);
    }

    /**
     * Builds the module's relational rules in one list. Judging by the entries, each foreign key
     * takes constraint name, child table, child column, parent table and parent column, and every
     * one targets the parent's pkid column. Several are self-references within one table:
     * doc_modelli via id_modello_padre and id_modello_sfondo, doc_elementi via id_elemento_padre,
     * doc_assegnazioni via id_assegnazione_ori, and doc_coll_details via id_detail_relazione. Many
     * parents lie outside the doc_ tables, so those tables must exist before these keys can be
     * created.
     */
    public DbConstraint[] getDbConstraints() throws SetupException {
        // The list also holds the single unique constraint, on doc_relazioni over tipo,
        // id_elemento, id_elemento_relazione and id_tipo_relazione. Unlike the foreign keys, its
        // arguments put the table name before the constraint name and give columns as a String
        // array; swapping the order when adding a similar entry would mismatch table and name.
        return(new DbConstraint[] {
        		new DbForeignKeyConstraint("doc_coll_details_fk1","doc_coll_details","id_master","doc_coll_test","pkid"),
                new DbForeignKeyConstraint("doc_coll_details_fk2","doc_coll_details","id_repository","rep_documenti","pkid"),
                new DbForeignKeyConstraint("doc_coll_details_fk3","doc_coll_details","id_protocollo","pro_protocollo","pkid"),
                new DbForeignKeyConstraint("doc_mod_doc_fk","doc_modelli","id_documento","rep_documenti","pkid"),
                new DbForeignKeyConstraint("doc_mod_docclass_fk","doc_modelli","id_document_class","rep_vanilla_classi","pkid"),
                new DbForeignKeyConstraint("doc_mod_padre_fk","doc_modelli","id_modello_padre","doc_modelli","pkid"),
                new DbForeignKeyConstraint("doc_mods_modello_fk","doc_modelli_segnalibri","id_modello","doc_modelli","pkid"),
                new DbForeignKeyConstraint("doc_model_modello_fk","doc_modelli_elenchi","id_modello","doc_modelli","pkid"),
                new DbForeignKeyConstraint("doc_modelcol_modello_fk","doc_modelli_elenchi_col","id_modello_elenco","doc_modelli_elenchi","pkid"),
                new DbForeignKeyConstraint("doc_mv_class_fk","doc_metadata_view","id_document_class","rep_vanilla_classi","pkid"),
                new DbForeignKeyConstraint("doc_mva_view_fk","doc_metadata_view_attr","id_metadata_view","doc_metadata_view","pkid"),
                new DbForeignKeyConstraint("doc_mva_class_attr_fk","doc_metadata_view_attr","id_class_attr","rep_vanilla_classi_attrs","pkid"),
                new DbForeignKeyConstraint("doc_colldet_verb_fk","doc_coll_details","id_verbale","dlb_verbali","pkid"),
                new DbForeignKeyConstraint("doc_colldet_mdl_fk","doc_coll_details","id_modello","doc_modelli","pkid"),
		        		new DbForeignKeyConstraint("doc_colt_acl_fk","doc_coll_test","id_acl","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_ele_aoo_fk","doc_elementi","id_aoo","pro_aoo","pkid"),
				        new DbForeignKeyConstraint("doc_ele_acl_fk","doc_elementi","id_acl","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_ele_tit_fk","doc_elementi","id_titolario","pro_titolario","pkid"),
				        new DbForeignKeyConstraint("doc_ele_pro_fk","doc_elementi","id_protocollo","pro_protocollo","pkid"),
				        new DbForeignKeyConstraint("doc_ele_tpdoc_fk","doc_elementi","id_tipo_documento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_ele_ufcar_fk","doc_elementi","id_ufficio_carico","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_ele_utcar_fk","doc_elementi","id_utente_carico","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_ele_utann_fk","doc_elementi","id_utente_annullamento","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_ele_dcutann_fk","doc_elementi","id_doc_coll","doc_coll_test","pkid"),
				        new DbForeignKeyConstraint("doc_ele_elpadre_fk","doc_elementi","id_elemento_padre","doc_elementi","pkid"),
				        
				        new DbForeignKeyConstraint("doc_elarc_elem_fk","doc_elementi_archiviazione","id_elemento","doc_elementi","pkid"),
				        
				        new DbForeignKeyConstraint("doc_ass_elem_fk","doc_assegnazioni","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_ass_ufdst_fk","doc_assegnazioni","id_ufficio_dest","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_ass_utdst_fk","doc_assegnazioni","id_utente_dest","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_ass_ufcar_fk","doc_assegnazioni","id_ufficio_carico","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_ass_utcar_fk","doc_assegnazioni","id_utente_carico","utr_utentiruoli","pkid"),
				        
				        new DbForeignKeyConstraint("doc_rel_ele_fk","doc_relazioni","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_rel_elerel_fk","doc_relazioni","id_elemento_relazione","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_tdoc_acl_fk","doc_tipi_documento","id_acl","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_iter_tpdoc_fk","doc_tipi_iter","id_tipo_documento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_ele_iter_fk","doc_elementi","id_tipo_iter","doc_tipi_iter","pkid"),
				        new DbForeignKeyConstraint("doc_ele_wkfist_fk","doc_elementi","id_workflow_instance","wkf_instance","pkid"),
				        new DbForeignKeyConstraint("doc_tdoc_aoo_fk","doc_tipi_documento","id_aoo","pro_aoo","pkid"),
				        new DbForeignKeyConstraint("doc_tdoc_tit_fk","doc_tipi_documento","id_titolario","pro_titolario","pkid"),
				        
				        new DbForeignKeyConstraint("doc_mas_aoo_fk","doc_massimario","id_aoo","pro_aoo","pkid"),
				        new DbForeignKeyConstraint("doc_mas_tit_fk","doc_massimario","id_titolario","pro_titolario","pkid"),
				        new DbForeignKeyConstraint("doc_mas_tdoc_fk","doc_massimario","id_tipo_documento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_ass_assori_fk","doc_assegnazioni","id_assegnazione_ori","doc_assegnazioni","pkid"),
				        new DbForeignKeyConstraint("doc_att_elem_fk","doc_attivita","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_att_mod_fk","doc_attivita","id_modello","doc_modelli","pkid"),
				        new DbForeignKeyConstraint("doc_att_wkclst_fk","doc_attivita","id_class_state","wkf_class_state","pkid"),
				        new DbForeignKeyConstraint("doc_rel_tprel_fk","doc_relazioni","id_tipo_relazione","doc_tipi_relazione","pkid"),				        
				        new DbUniqueConstraint("doc_relazioni","doc_relazioni_uk",new String[] {"tipo","id_elemento","id_elemento_relazione","id_tipo_relazione"}),
				        
				        		
				        new DbForeignKeyConstraint("doc_regrg_reg_fk","doc_registri_regole","id_registro","doc_registri","pkid"),
				        new DbForeignKeyConstraint("doc_regrg_tdoc_fk","doc_registri_regole","id_tipo_documento","doc_tipi_documento","pkid"),
				        
				        new DbForeignKeyConstraint("doc_regcc_reg_fk","doc_registri_contatori","id_registro","doc_registri","pkid"),
				        new DbForeignKeyConstraint("doc_regcc_tdoc_fk","doc_registri_contatori","id_tipo_documento","doc_tipi_documento","pkid"),
				        
				        new DbForeignKeyConstraint("doc_elenn_ele_fk","doc_elementi_numeri","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_elenn_regrg_fk","doc_elementi_numeri","id_registro_regola","doc_registri_regole","pkid"),
				        new DbForeignKeyConstraint("doc_elenn_utan_fk","doc_elementi_numeri","id_utente_annullo","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_elenn_tdoc_fk","doc_elementi_numeri","id_tipo_documento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_elenn_reg_fk","doc_elementi_numeri","id_registro","doc_registri","pkid"),

				        new DbForeignKeyConstraint("doc_ele_an1_fk","doc_elementi","id_anagrafica","an1_anagrafe_unica","pkid"),
				        new DbForeignKeyConstraint("doc_ele_acc_fk","doc_elementi","id_accesso","ter_accessi","pkid"),
				        new DbForeignKeyConstraint("doc_ele_affalb_fk","doc_elementi","id_affissione","alb_affissioni","pkid"),
				        
				        new DbForeignKeyConstraint("doc_ass_ufmit_fk","doc_assegnazioni","id_ufficio_mitt","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_ass_utmit_fk","doc_assegnazioni","id_utente_mitt","utr_utentiruoli","pkid"),
				      
				        new DbForeignKeyConstraint("doc_att_wkfin_fk","doc_attivita","id_workflow_instance","wkf_instance","pkid"),
				        
				        new DbForeignKeyConstraint("doc_ele_meta_fk","doc_elementi","id_meta","rep_meta","pkid"),
				        new DbForeignKeyConstraint("doc_cold_eldoc_fk","doc_coll_details","id_elemento_documentale","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_mod_sfondo_fk","doc_modelli","id_modello_sfondo","doc_modelli","pkid"),
				        
				        
				        new DbForeignKeyConstraint("doc_elmod_eldoc_fk","doc_elementi_modifiche","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_elmod_utrrc_fk","doc_elementi_modifiche","id_utente_rich","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_elmod_utr_fk","doc_elementi_modifiche","id_utente","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_elmod_tdoc_fk","doc_elementi_modifiche","id_tipo_elemento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_elmod_masrm_fk","doc_elementi_modifiche","id_master_eliminati","doc_coll_test","pkid"),
				        
				        new DbForeignKeyConstraint("doc_coll_m_mod_fk","doc_coll_modifiche","id_richiesta_modifica","doc_elementi_modifiche","pkid"),
				        new DbForeignKeyConstraint("doc_coll_m_coll_fk","doc_coll_modifiche","id_coll_detail","doc_coll_details","pkid"),
				        new DbForeignKeyConstraint("doc_coll_m_rep_fk","doc_coll_modifiche","id_rep_document","rep_documenti","pkid"),
				        
				        new DbForeignKeyConstraint("doc_ele_req_pem_fk","doc_elementi","id_richiesta_pendente","doc_elementi_modifiche","pkid"),
				        new DbForeignKeyConstraint("doc_rel_elerad_fk","doc_relazioni","id_elemento_radice","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_aoo_fk","doc_template","id_aoo","pro_aoo","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_tit_fk","doc_template","id_titolario","pro_titolario","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_tpdoc_fk","doc_template","id_tipo_documento","doc_tipi_documento","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_fasc_fk","doc_template","id_fascicolo","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_tass_idtmpl_fk","doc_template_assegnazioni","id_template","doc_template","pkid"),
				        new DbForeignKeyConstraint("doc_tmplass_ute_fk","doc_template_assegnazioni","id_utente","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_tmplass_uff_fk","doc_template_assegnazioni","id_ufficio","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_att_rdoc_fk","doc_attivita","id_rep_document","rep_documenti","pkid"),
				        new DbForeignKeyConstraint("doc_elem_pra_fk","doc_elementi","id_pratica","pra_pratiche","pkid"),
				        new DbForeignKeyConstraint("doc_ellst_repdi_fk","doc_elementi_liste","id_rep_document","rep_documenti","pkid"),
				        new DbForeignKeyConstraint("doc_ellst_elem_fk","doc_elementi_liste","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_ellst_repdo_fk","doc_elementi_liste","id_rep_document_out","rep_documenti","pkid"),
				        new DbForeignKeyConstraint("doc_ellst_utdst_fk","doc_elementi_liste","id_utente_dest","utr_utentiruoli","pkid"),
				        new DbForeignKeyConstraint("doc_ellst_ufdst_fk","doc_elementi_liste","id_ufficio_dest","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_tdoc_aclt_fk","doc_tipi_documento","id_acl_template","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_aclt_fk","doc_template","id_acl_template","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_acl_fk","doc_template","id_acl","utr_acl","pkid"),
				        new DbForeignKeyConstraint("doc_coldet_det_fk","doc_coll_details","id_detail_relazione","doc_coll_details","pkid"),
				        new DbForeignKeyConstraint("doc_ele_replib_fk","doc_elementi","id_rep_library","rep_library","pkid"),
				        
				        new DbForeignKeyConstraint("doc_sca_aoo_fk","doc_scarto","id_aoo","pro_aoo","pkid"),
				        new DbForeignKeyConstraint("doc_sca_doccol_fk","doc_scarto","id_doc_coll","doc_coll_test","pkid"),
				        
				        new DbForeignKeyConstraint("doc_scel_sca_fk","doc_scarto_elementi","id_scarto","doc_scarto","pkid"),
				        new DbForeignKeyConstraint("doc_scel_elem_fk","doc_scarto_elementi","id_elemento","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_uff_fk","doc_template","id_ufficio_carico","org_organigramma","pkid"),
				        new DbForeignKeyConstraint("doc_tmpl_ute_fk","doc_template","id_utente_carico","utr_utentiruoli","pkid"),
				        
				        new DbForeignKeyConstraint("doc_tplr_tpl_fk","doc_template_relazioni","id_template","doc_template","pkid"),
				        new DbForeignKeyConstraint("doc_tplr_elerel_fk","doc_template_relazioni","id_elemento_relazione","doc_elementi","pkid"),
				        new DbForeignKeyConstraint("doc_tplr_tprel_fk","doc_template_relazioni","id_tipo_relazione","doc_tipi_relazione","pkid")
        });
    }

    /**
     * Declares secondary indexes: one on doc_assegnazioni and two on doc_elementi. Arguments are
     * table name, index name, then the columns as one comma-separated string, unlike the String
     * array the unique constraint uses.
     */
    public DbIndex[] getIndexes() throws SetupException {

        // Column order in each string sets the index key order; doc_elementi_idx2, for example,
        // leads with tipo, then flg_eterogeneo, then id_titolario.
        return(new DbIndex[] {
        		new DbIndex("doc_assegnazioni","doc_assegnazioni_idx1","hcod, data_ini, data_fin"),
                new DbIndex("doc_elementi","doc_elementi_idx1","applicazione, codice_trasco"),
                new DbIndex("doc_elementi","doc_elementi_idx2","tipo, flg_eterogeneo, id_titolario")
        });
    }

}
