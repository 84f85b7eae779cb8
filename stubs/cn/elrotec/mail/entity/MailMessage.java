/*
 * Plain getters and setters; the MailSender stub logs target, subject and parameter only.
 */
package cn.elrotec.mail.entity;

/**
 * Stand-in for the larger program's mail message: only the fields that this service sets.
 */
public class MailMessage {

	private String type;

	private String target;

	private String subject;

	private Integer status;

	private String parameter;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
}
