/*
 * Logs the id of each HTTP session at info level when the session is created and again when it is
 * destroyed, giving a trace of session lifetimes.
 */
package cn.elrotec.account.session;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@WebListener
public class SessionListener implements HttpSessionListener {

    /**
     * One static logger is shared by every instance, including the one built by the configuration
     * bean.
     */
    private final static Logger log = LoggerFactory.getLogger(SessionListener.class);

    @Override
    public void sessionCreated(HttpSessionEvent se) {

        HttpSession session = se.getSession();
        log.info("Session created, sessionId:{}, token:{}", session.getId());
    }

    @Override
    public void sessionDestroyed(HttpSessionEvent se) {
        HttpSession session = se.getSession();
        log.info("Session destroyed, sessionId:{}, token:{}", session.getId());
    }
}
