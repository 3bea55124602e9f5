/*
 * Renders the metadata section of the document info view. It loads the metadata record through
 * RepMetaUtils and shows a collapse link titled Metadati. Unless the section is collapsed, it adds
 * one small table per metadata item: a caption, a header row of attribute descriptions, and a row
 * of their values. The HTML and the collapse action are returned together so the caller can bind
 * the link to the action.
 */
package it.saga.library.gestioneDocumentale.flows.infodoc.dataView;

import it.saga.library.authentication.AutCFGUserSession;
import it.saga.library.common.CmnDateUtil;
import it.saga.library.gestioneDocumentale.flows.DocDACDocumenti;
import it.saga.library.gestioneDocumentale.flows.infodoc.DocInfoHtmlAction;
import it.saga.library.messages.SagaException;
import it.saga.library.repository.RepDACMetadataAttributeDescriptor;
import it.saga.library.repository.meta.RepDACMeta;
import it.saga.library.repository.meta.RepMetaUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DocMetadatiDataViewEngine extends DocDataViewElementEngine
{
	private DocDACDocumenti elementoDocumentale;
	/**
	 * Read once from the builder params; a change of the collapse state needs a new engine
	 * instance.
	 */
	private boolean collapsed = false;

	public DocMetadatiDataViewEngine(DocDataViewHtmlBuilderParams htmlParams)
	{
		super(htmlParams);
		this.elementoDocumentale = htmlParams.getElementoDocumentale();
		this.collapsed = htmlParams.isCollapsed();
	}

	@Override
	public DocDataViewEngineResult getDataViewHtmlActionsDescription(AutCFGUserSession session) throws SagaException
	{
		String html = "";

		List actionsList = new ArrayList();
		RepDACMeta metadati = RepMetaUtils.getMeta(elementoDocumentale);
		// A metadata record without a pkid is treated as absent: the result has empty HTML and an
		// empty action array.
		if (metadati != null && metadati.getPkid() != null)
		{
			DocInfoHtmlAction actionCollapse = DocInfoHtmlAction.createActionCollapseElement();
			String linkCollapse = DocDataViewAction.getLinkForDataView(actionCollapse, "Metadati");
			// The collapse action is returned even when collapsed, so the link shown can expand
			// the section again.
			actionsList.add(actionCollapse);

			String tableCollapseOpen = "<table border='0' cellpadding='2'><tr><td>" + linkCollapse + "</td></tr>";
			String table = "";

			if (!collapsed)
			{
				RepDACMeta.Item[] itemList = metadati.getItems();
				if (itemList != null && itemList.length > 0)
				{
					String metadatoNamePrec = "";
					// index numbers consecutive items of one array-typed metadata name; it
					// restarts at 1 when the name differs from the last array item seen.
					int index = 0;

					for (int i=0;i<itemList.length;i++)
					{
						String metadatoName = itemList[i].getMetaMapping().getDes();
						// Only array items read or update metadatoNamePrec, so for the sequence A
						// (array), B (plain), A (array) the captions are "A [1]", "B", "A [2]".
						if (itemList[i].getMetaMapping().getMappingType().isArray())
						{
							if (!metadatoNamePrec.equals(metadatoName))
							{
								metadatoNamePrec = metadatoName;
								index = 1;
							}
							else
								index++;

							metadatoName = metadatoName + " [" + index + "]";
						}

						// The header loop and the value loop both walk this array, so column j's
						// header and value come from the same attribute.
						RepDACMetadataAttributeDescriptor[] attrList = itemList[i].getMetadata().getAttributes();

						table += "<tr><td><table  style='border: 1px black solid; background-color: black' width='100%' cellspacing='1' cellpadding='5' ><caption>" +
								escapeHtml(metadatoName) + "</caption>" + "<tr>";

						for (int j=0;j<attrList.length;j++)
						{
							table += "<th  style='background-color: white' >" + escapeHtml(attrList[j].getAttrDescription()) + "</th>";
						}

						table += "</tr>" + "<tr>";

						for (int z=0;z<attrList.length;z++)
						{
							Date dataOdierna = CmnDateUtil.getCurrentDate();
							String dataOdiernaString = CmnDateUtil.dateToString(dataOdierna, "dd/MM/yyyy");

							// Date values are written as dd/MM/yyyy, for example 05/03/2021;
							// anything else uses the attribute's own string form.
							String value = ((attrList[z].getValue() != null) && (attrList[z].getValue() instanceof Date)) ? CmnDateUtil.dateToString((Date)attrList[z].getValue(), "dd/MM/yyyy") : attrList[z].getValueAsString();
							table += "<td  style='background-color: white' >" + escapeHtml(value) + "</td>";
						}

						table += "</tr></table></td></tr>";
					}
				}
			}

			String tableCollapseClose = "</table>";

			// When collapsed, table is "" and only the link row sits inside the outer table.
			html = tableCollapseOpen + table + tableCollapseClose;
		}

		// The array holds only the collapse action, or nothing when there is no metadata.
		DocInfoHtmlAction[] actions = (DocInfoHtmlAction[])actionsList.toArray(new DocInfoHtmlAction[actionsList.size()]);
		return new DocDataViewEngineResult(html, actions);
	}

	private static String escapeHtml(String s)
	{
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
