/*
 * Loads and saves the website list as an XML file through the JAXB types in com.app2date.jaxb,
 * copying fields between them and Website. A single lazily created instance holds one JAXBContext
 * that getAll and updateAll both reuse. getAll reads the whole file and converts each entry.
 * updateAll writes every entry back but resets the check results, so a saved file starts from
 * UNKNOWN with an empty parsed version.
 */
package app2date.dao;

import app2date.core.Website;

import com.app2date.jaxb.ObjectFactory;
import com.app2date.jaxb.StateType;
import com.app2date.jaxb.WebsiteType;
import com.app2date.jaxb.Websites;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

public final class WebsiteDAO {

    private static final Logger logger = Logger.getLogger(WebsiteDAO.class);

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * ensures it is created once.
     */
    private static class WebsiteDAOHolder {

        public static final WebsiteDAO instance = new WebsiteDAO();
    }

    public static WebsiteDAO getInstance() {
        return WebsiteDAOHolder.instance;
    }

    private JAXBContext jaxbContext;

    private WebsiteDAO() {
        try {
            jaxbContext = JAXBContext.newInstance("com.app2date.jaxb");
        } catch (JAXBException e) {
            logger.error("unable to create jaxb context", e);
        }
    }

    public ArrayList<Website> getAll(File file) throws Exception {
        ArrayList<Website> data = new ArrayList<Website>();
        logger.info("loading websites from file " + file);
        // A missing or unreadable file yields an empty list rather than an exception.
        if (!file.canRead()) {
            logger.error("unable to read file");
            return data;
        }
        String contents = FileUtils.readFileToString(file);
        logger.info("unmarshalling file...");
        Unmarshaller unmarshaller = jaxbContext.createUnmarshaller();
        final Websites websites = (Websites) unmarshaller.unmarshal(new StringReader(contents));

        logger.info("number websites: " + websites.getWebsite().size());
        for (WebsiteType wsType : websites.getWebsite()) {
            Website ws = new Website();
            // Each id must be a UUID string; fromString throws otherwise and aborts the whole
            // load. The state is mapped through its string value, and the hashes are cleared
            // rather than read.
            ws.setId(UUID.fromString(wsType.getId()));
            ws.setName(wsType.getName());
            ws.setCategory(wsType.getCategory());
            ws.setProductURL(wsType.getProductURL());
            ws.setVersionURL(wsType.getVersionURL());
            ws.setEnabled(wsType.isEnabled());
            ws.setRegex(wsType.getRegex().toArray(new String[wsType.getRegex().size()]));
            ws.setLastVersion(wsType.getLastVersion());
            ws.setParsedVersion(wsType.getParsedVersion());
            ws.setState(Website.State.fromValue(wsType.getState().value()));
            ws.setHash("");
            ws.setOrigHash("");
            data.add(ws);
            logger.info("loaded website: " + ws);
        }
        return data;
    }

    public boolean updateAll(File file, ArrayList<Website> data) throws Exception {
        logger.info("writing websites to file: " + file);
        // An existing file must be writable; a new file needs a writable parent directory, checked
        // on the absolute path so that a bare file name resolves against the working directory.
        if (file.exists() ? !file.canWrite() : !file.getAbsoluteFile().getParentFile().canWrite()) {
            logger.error("unable to write file");
            return false;
        }
        Marshaller marshaller = jaxbContext.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        ObjectFactory of = new ObjectFactory();
        Websites websites = of.createWebsites();
        for (Website ws : data) {
            WebsiteType wsType = of.createWebsiteType();
            wsType.setCategory(ws.getCategory());
            wsType.setEnabled(ws.isEnabled());
            wsType.setId(ws.getId().toString());
            wsType.setLastVersion(ws.getLastVersion());
            wsType.setName(ws.getName());
            // Check results are not persisted: parsed version, state and hashes are reset here,
            // while lastVersion is kept.
            wsType.setParsedVersion("");
            wsType.setProductURL(ws.getProductURL());
            wsType.setState(StateType.UNKNOWN);
            wsType.setVersionURL(ws.getVersionURL());
            wsType.setHash("");
            wsType.setOrigHash("");
            for (String regex : ws.getRegex()) {
                wsType.getRegex().add(regex);
            }
            websites.getWebsite().add(wsType);
            logger.info("writing website: " + ws);
        }
        // The XML is built fully in memory first, so a marshalling error leaves the existing file
        // untouched.
        StringWriter sw = new StringWriter();
        marshaller.marshal(websites, sw);
        sw.close();
        FileUtils.writeStringToFile(file, sw.toString());
        return true;
    }
}
