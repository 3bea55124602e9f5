package it.saga.library.workflow.esb.misc;

public class WkfESBPublishParams {
}
