/*
 * Registers a Spring bean that turns Spring Session creation and destruction events into servlet
 * HttpSessionListener callbacks and passes them to one SessionListener instance.
 */
package cn.elrotec.account.session;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSessionListener;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.session.web.http.SessionEventHttpSessionListenerAdapter;

@Configuration
public class HttpSessionConfig  {

    @Bean
    public SessionEventHttpSessionListenerAdapter sessionListenerAdapter() {
        // A capacity of one fits the single listener added on the next line.
        List<HttpSessionListener> listeners = new ArrayList<HttpSessionListener>(1);
        listeners.add(new SessionListener());
        return new SessionEventHttpSessionListenerAdapter(listeners);
    }
}
