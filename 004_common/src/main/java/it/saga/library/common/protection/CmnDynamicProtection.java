/*
 * Guards an action behind a one-time challenge and reply, taken in turn from a fixed table of 99
 * pairs. Each pair holds a request key shown to the user and the reply they must type. The index
 * of the last pair used is kept in the client session. getStackPointer reads it and moves to the
 * next row, wrapping from 98 back to 0. Both activation methods open a modal CmnFRMDynamicLogin
 * for that row and advance the stored index only after a correct reply. activate signals failure
 * by throwing, while activateNoThrow returns false.
 */
package it.saga.library.common.protection;

import it.saga.library.authentication.AutCFGClientSession;
import it.saga.library.baseForms.BsfFRMBaseInternalFrame;
import it.saga.library.logging.Log;
import it.saga.library.messages.MsgDACMessage;
import it.saga.library.messages.SagaException;

@SuppressWarnings({ "unused", "serial" })
public class CmnDynamicProtection
{
	private static Log log = Log.getLog(CmnDynamicProtection.class);
	
	// Session key under which the last used row index is stored as a decimal string.
	private static final String STACK_POINTER = "cmn_stack_pointer";
	
	//nota: lo stack pointer viene incrementato dopo ogni attivazione riuscita
	private final static String[][] pwd = new String[][] 
	{
		//pRequestKey, pToObtain
		{ "223705", "<RESPONSE_CODE_01>" }, { "260588", "<RESPONSE_CODE_02>" }, { "626596", "<RESPONSE_CODE_03>" }, { "220315", "<RESPONSE_CODE_04>" }, { "206899", "<RESPONSE_CODE_05>" }, { "608527", "<RESPONSE_CODE_06>" }, { "360207", "<RESPONSE_CODE_07>" }, { "027466", "<RESPONSE_CODE_08>" }, { "402718", "<RESPONSE_CODE_09>" }, { "278251", "<RESPONSE_CODE_10>" }, 
		{ "484606", "<RESPONSE_CODE_11>" }, { "363525", "<RESPONSE_CODE_12>" }, { "205815", "<RESPONSE_CODE_13>" }, { "299029", "<RESPONSE_CODE_14>" }, { "489498", "<RESPONSE_CODE_15>" }, { "269485", "<RESPONSE_CODE_16>" }, { "375006", "<RESPONSE_CODE_17>" }, { "360038", "<RESPONSE_CODE_18>" }, { "125951", "<RESPONSE_CODE_19>" }, { "813007", "<RESPONSE_CODE_20>" },
		{ "973856", "<RESPONSE_CODE_21>" }, { "846484", "<RESPONSE_CODE_22>" }, { "978774", "<RESPONSE_CODE_23>" }, { "638636", "<RESPONSE_CODE_24>" }, { "198539", "<RESPONSE_CODE_25>" }, { "634962", "<RESPONSE_CODE_26>" }, { "856044", "<RESPONSE_CODE_27>" }, { "210456", "<RESPONSE_CODE_28>" }, { "895456", "<RESPONSE_CODE_29>" }, { "902816", "<RESPONSE_CODE_30>" }, 
		{ "622275", "<RESPONSE_CODE_31>" }, { "767179", "<RESPONSE_CODE_32>" }, { "123193", "<RESPONSE_CODE_33>" }, { "162349", "<RESPONSE_CODE_34>" }, { "657541", "<RESPONSE_CODE_35>" }, { "769242", "<RESPONSE_CODE_36>" }, { "898386", "<RESPONSE_CODE_37>" }, { "497832", "<RESPONSE_CODE_38>" }, { "033618", "<RESPONSE_CODE_39>" }, { "818533", "<RESPONSE_CODE_40>" },
		{ "790985", "<RESPONSE_CODE_41>" }, { "580624", "<RESPONSE_CODE_42>" }, { "503495", "<RESPONSE_CODE_43>" }, { "001072", "<RESPONSE_CODE_44>" }, { "461492", "<RESPONSE_CODE_45>" }, { "485419", "<RESPONSE_CODE_46>" }, { "540444", "<RESPONSE_CODE_47>" }, { "559948", "<RESPONSE_CODE_48>" }, { "435304", "<RESPONSE_CODE_49>" }, { "915199", "<RESPONSE_CODE_50>" },
		{ "681423", "<RESPONSE_CODE_51>" }, { "583646", "<RESPONSE_CODE_52>" }, { "616749", "<RESPONSE_CODE_53>" }, { "125686", "<RESPONSE_CODE_54>" }, { "497573", "<RESPONSE_CODE_55>" }, { "983004", "<RESPONSE_CODE_56>" }, { "859198", "<RESPONSE_CODE_57>" }, { "138006", "<RESPONSE_CODE_58>" }, { "954962", "<RESPONSE_CODE_59>" }, { "861011", "<RESPONSE_CODE_60>" },
		{ "072902", "<RESPONSE_CODE_61>" }, { "963221", "<RESPONSE_CODE_62>" }, { "634282", "<RESPONSE_CODE_63>" }, { "044747", "<RESPONSE_CODE_64>" }, { "801933", "<RESPONSE_CODE_65>" }, { "549429", "<RESPONSE_CODE_66>" }, { "834399", "<RESPONSE_CODE_67>" }, { "065254", "<RESPONSE_CODE_68>" }, { "390503", "<RESPONSE_CODE_69>" }, { "492556", "<RESPONSE_CODE_70>" },
		{ "504312", "<RESPONSE_CODE_71>" }, { "809202", "<RESPONSE_CODE_72>" }, { "496315", "<RESPONSE_CODE_73>" }, { "807446", "<RESPONSE_CODE_74>" }, { "534914", "<RESPONSE_CODE_75>" }, { "556637", "<RESPONSE_CODE_76>" }, { "422155", "<RESPONSE_CODE_77>" }, { "186715", "<RESPONSE_CODE_78>" }, { "619388", "<RESPONSE_CODE_79>" }, { "385155", "<RESPONSE_CODE_80>" },
		{ "403736", "<RESPONSE_CODE_81>" }, { "786486", "<RESPONSE_CODE_82>" }, { "458994", "<RESPONSE_CODE_83>" }, { "597422", "<RESPONSE_CODE_84>" }, { "880364", "<RESPONSE_CODE_85>" }, { "010399", "<RESPONSE_CODE_86>" }, { "893459", "<RESPONSE_CODE_87>" }, { "532389", "<RESPONSE_CODE_88>" }, { "402883", "<RESPONSE_CODE_89>" }, { "400053", "<RESPONSE_CODE_90>" },
		{ "353427", "<RESPONSE_CODE_91>" }, { "131312", "<RESPONSE_CODE_92>" }, { "943713", "<RESPONSE_CODE_93>" }, { "839479", "<RESPONSE_CODE_94>" }, { "621116", "<RESPONSE_CODE_95>" }, { "059601", "<RESPONSE_CODE_96>" }, { "783476", "<RESPONSE_CODE_97>" }, { "892682", "<RESPONSE_CODE_98>" }, { "569952", "<RESPONSE_CODE_99>" },
	};
	
	
	//--------------------------------------------------------------------------------------------------------------------------
	// attiva
	//--------------------------------------------------------------------------------------------------------------------------
	public static void activate(BsfFRMBaseInternalFrame parent) throws SagaException
	{
		//prelevo
		int stackPointer = getStackPointer();
		// Column 0 is the key shown in the dialog, and column 1 is the reply the dialog will
		// accept for it.
		String requestKey = pwd[stackPointer][0];
		String receiveKey = pwd[stackPointer][1];
		
		CmnFRMDynamicLogin frm = new CmnFRMDynamicLogin(requestKey, receiveKey);
		frm.centerOnDesktop();
		// openModal is followed by reading the result, which relies on it returning only after the
		// dialog closes.
		parent.openModal(frm);
		// On failure the index is not advanced, so the next activation presents the same row
		// again.
		if(!frm.getResult()){ throw new SagaException(new MsgDACMessage(3, CmnFRMDynamicLogin.class, "unableToContinue")); }
		
		// Advancing only here means each row is consumed by exactly one successful activation.
		incrementaStackPointer();
	}
	
	//--------------------------------------------------------------------------------------------------------------------------
	// attiva senza eccezioni: restituisce l'esito
	//--------------------------------------------------------------------------------------------------------------------------
	public static boolean activateNoThrow(BsfFRMBaseInternalFrame parent)
	{
	// Session or dialog errors are shown on the parent and reported as false instead of being
	// thrown to the caller.
	try
	{
		//prelevo
		int stackPointer = getStackPointer();
		String requestKey = pwd[stackPointer][0];
		String receiveKey = pwd[stackPointer][1];
		
		CmnFRMDynamicLogin frm = new CmnFRMDynamicLogin(requestKey, receiveKey);
		frm.centerOnDesktop();
		parent.openModal(frm);
		if(!frm.getResult()){ return false; }

		incrementaStackPointer();
		return true;
	}
	catch(SagaException ex)
	{
		ex.show(parent);
		return false;
	}
	}
	
	
	//--------------------------------------------------------------------------------------------------------------------------
	// indice successivo a quello salvato in sessione, ciclico su 0..98
	//--------------------------------------------------------------------------------------------------------------------------
	private static int getStackPointer() throws SagaException
	{
		// A missing value counts as -1, so the very first activation uses row 0.
		String idx = (String)AutCFGClientSession.get(4, "cmn", STACK_POINTER);
		if(idx == null){ idx = "-1"; }
		Integer stackPointer = Integer.valueOf(idx);
		
		int result = stackPointer.intValue();
		// Wraps at the last table row. A stored 98 gives 0, and a stored 5 gives 6. A stored value
		// that is not a number makes Integer.valueOf throw NumberFormatException, which is not
		// caught here.
		if(result == 98){ result = 0; }
		else{ result++; }
		return result;
	}

	private static void incrementaStackPointer() throws SagaException
	{
		// Repeats the computation in getStackPointer, so as long as the session value has not
		// changed in between, the index stored is the same row that was just used.
		String idx = (String)AutCFGClientSession.get(4, "cmn", STACK_POINTER);
		if(idx == null){ idx = "-1"; }
		Integer stackPointer = Integer.valueOf(idx);
		
		int result = stackPointer.intValue();
		if(result == 98){ result = 0; }
		else{ result++; }
		
		// Stored as a string because both readers cast the session value to String before parsing
		// it.
		AutCFGClientSession.put(4, "cmn", STACK_POINTER, ""+result);
	}

}
