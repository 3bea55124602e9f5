/*
 * Holds a message queue's description, name and type with no setters; the type is one of
 * QUEUETYPE_QUEUE or QUEUETYPE_TOPIC, though the constructor does not check it.
 */
package it.saga.library.common;

public class CmnDACMessageQueueDescriptor {
	public static final int QUEUETYPE_QUEUE = 1;
	public static final int QUEUETYPE_TOPIC = 2;
	
	private String queueDescription;
	private String queueName;
	private int queueType;
	
	public CmnDACMessageQueueDescriptor(String queueDescription, String queueName, int queueType) {
		super();
		this.queueDescription = queueDescription;
		this.queueName = queueName;
		this.queueType = queueType;
	}
	public String getQueueDescription() {
		return queueDescription;
	}
	public String getQueueName() {
		return queueName;
	}
	public int getQueueType() {
		return queueType;
	}

}
