package it.saga.library.esb.smc.mobile;

public class EsbMobileNotification {
}
