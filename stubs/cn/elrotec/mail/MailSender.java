package cn.elrotec.mail;

import cn.elrotec.mail.entity.MailMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Stand-in for the larger program's mail module, which hands messages to a mail server
 * that cannot be had here: it delivers each message to the service's log instead.
 */
@Component
public class MailSender {

	private static Logger log = LoggerFactory.getLogger(MailSender.class);

	public void send(MailMessage message) {
		log.info("Mail to {}, subject: {}, parameter: {}", message.getTarget(), message.getSubject(), message.getParameter());
	}
}
