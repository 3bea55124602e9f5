package it.saga.library.gestioneDocumentale.handler;

/**
 * Policy di ACL restituita da {@link DocAclPolicyInterface}.
 */
public class DocAclPolicy {
	
	
	/**
	 * Nel caso in cui la classe che implementa DocAclPolicyInterface ritorni sempre un utenza di tipo "group"
	 * è possibile configurare una lista di utenze virtuali (ogni utenza corrisponde ad un operazione eseguibile sull'oggetto)
	 * ad un group
	 */
	private boolean useViewList=false;
	
	/**
	 * The body is empty, so calling this changes nothing; only the useViewList flag carries state
	 * in this class.
	 */
	public void applyACLPolicy(){
		
	}
	
	
	/**
	 * Metodo che pemette di forzare l'uso di una lista di utenze virtuali 
	 * in caso di aclPolicy strutturata con gruppi ad-hoc creati su per ogni
	 * singola acl
	 * @param useViewList
	 */
	public void setUseViewList(boolean useViewList){
		// Defaults to false, so a policy uses the view list only when a caller sets it explicitly.
		this.useViewList=useViewList;
	}
	
	public boolean isUseViewList(){
		return this.useViewList;
	}
}
