/*
 * Static checks of the current user's rights in the "aut" application, looked up through
 * UtrService. An administrator, meaning a holder of the "utr" admin permission or a logon user
 * flagged as superuser, passes every check. Scheduler view is also granted to anyone who can
 * manage the scheduler.
 */
package it.saga.library.authentication;

import it.saga.library.messages.SagaException;
import it.saga.pubblici.utentiruoli.UtrService;

public class AutPermissions {

	public final static String APP_PREFIX = "aut";
	public final static String SESSIONS_MANAGE = "sessions.manage";

	public static final String SCHEDULER_MANAGE = "scheduler.manage";
	
	public static final String SCHEDULER_VIEW = "scheduler.view";
	
	public static final String ALIAS_MANAGE = "alias.manage";
	
	public static final String USER_PARAMETERS_USER_IMPERSONATE = "user_parameters.user_impersonate";
	
	/**
	 * Holds the same key as SCHEDULER_MANAGE, so checks using either constant test the same
	 * permission.
	 */
	public static final String SCHEDULER_MODIFY = "scheduler.manage";


  /**
   * The utr admin check runs first and short-circuits. Boolean.TRUE.equals treats a null superuser
   * flag as false. A SagaException while fetching the logon user yields false rather than an
   * error.
   */
  public static boolean isAdmin() {
    try {
      return
          UtrService.userHasPermission("utr", "admin") ||
          Boolean.TRUE.equals(AutCFGClientSession.getLogonUser().isSuperUser());
    }
    catch (SagaException exc) {
      exc.printStackTrace();
      return false;
    }
  }

  public static boolean isSessionsManage() {
    return isAdmin()  || UtrService.userHasPermission(APP_PREFIX, SESSIONS_MANAGE);
  }

  public static boolean isAliasManage() {
    return isAdmin()  || UtrService.userHasPermission(APP_PREFIX, ALIAS_MANAGE);
  }

  public static boolean isSchedulerManage() {
  	return isAdmin() || UtrService.userHasPermission(APP_PREFIX, SCHEDULER_MANAGE);
  }
  
  public static boolean isSchedulerView() {
  	// Through isSchedulerManage this is also true for administrators and scheduler managers.
  	return isSchedulerManage() || UtrService.userHasPermission(APP_PREFIX, SCHEDULER_VIEW);
  }
}
