package cn.elrotec.sms.entity;

/**
 * Stand-in for the larger program's SMS message: only the fields that this service sets.
 */
public class SmsMessage {

	private String target;

	private String template;

	private Integer status;

	private String parameter;

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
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
