package cn.elrotec.sms;

import cn.elrotec.sms.entity.SmsMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the larger program's SMS module, which hands messages to an SMS gateway
 * that cannot be had here: it delivers each message to the service's log instead.
 */
@Component
public class SmsSender {

	private static Logger log = LoggerFactory.getLogger(SmsSender.class);

	public void send(SmsMessage message) {
		log.info("SMS to {}, template: {}, parameter: {}", message.getTarget(), message.getTemplate(), message.getParameter());
	}
}
