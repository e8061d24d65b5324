/*
 * Fetches a page body with a GET through the shared HttpClient, sending browser-like headers, and
 * returns it as a String that is empty when the response has no entity. If the calling thread
 * carries a website id and name, it publishes CONNECTING before the request and READING once the
 * response arrives.
 */
package app2date.util;

import app2date.core.ThreadLocalState;
import app2date.event.CoreEvent;

import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.bushe.swing.event.EventBus;

public class HttpUtil {

    private static final Logger logger = Logger.getLogger(HttpUtil.class);

    public static String getContent(HttpClient hc, String urlStr) throws Exception {
        logger.info("getting content from url: " + urlStr);
        HttpGet get = new HttpGet(urlStr);
        get.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US) AppleWebKit/534.10"
                + " (KHTML, like Gecko) Chrome/8.0.552.237 Safari/534.10");
        get.addHeader("Accept-Language", "en-us");
        get.addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.7");
        UUID uuid = ThreadLocalState.getUuid();
        String name = ThreadLocalState.getName();
        if (uuid != null && name != null)
            EventBus.publish(new CoreEvent(uuid, name, CoreEvent.EventType.CONNECTING));
        HttpResponse response = hc.execute(get);
        if (uuid != null && name != null)
            EventBus.publish(new CoreEvent(uuid, name, CoreEvent.EventType.READING));
        HttpEntity entity = response.getEntity();
        String responseBody = "";
        if (entity != null) {
            responseBody = EntityUtils.toString(entity);
            // Releases the entity so the pooled connection returns to the manager for the next
            // task on the shared client.
            entity.consumeContent();
        }
        return responseBody;
    }

}
