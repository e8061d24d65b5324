/*
 * Tests the WebsiteDAO singleton against a websites.xml test resource and temporary files. The
 * first test checks that every field of the two stored websites is read, including an empty regex
 * list and stored states, and that a missing file gives an empty list. The second test saves the
 * loaded list and clears the fields that are not saved. It then compares a reload with the list by
 * toString, and checks that a path under a missing directory makes updateAll return false.
 */
package app2date.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app2date.core.Website;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebsiteDAOTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final WebsiteDAO dao = WebsiteDAO.getInstance();

    private ArrayList<Website> loadResource() throws Exception {
        // getResource resolves against the test classpath root, and toURI turns the URL into a
        // file path.
        return dao.getAll(new File(getClass().getResource("/websites.xml").toURI()));
    }

    @Test
    public void getAllReadsEveryFieldOrGivesNothingForAnUnreadableFile() throws Exception {
        ArrayList<Website> websites = loadResource();
        assertEquals(2, websites.size());
        Website foo = websites.get(0);
        assertEquals(UUID.fromString("0b7f5c9e-2d3a-4c1e-9f5b-6a8d2e4f1c30"), foo.getId());
        assertEquals("Foo", foo.getName());
        assertEquals("Tools", foo.getCategory());
        assertEquals("http://foo.example/", foo.getProductURL());
        assertEquals("http://foo.example/download", foo.getVersionURL());
        assertTrue(foo.isEnabled());
        assertArrayEquals(new String[] { "Version [\\d.]+", "[\\d.]+" }, foo.getRegex());
        assertEquals("2.5.0", foo.getLastVersion());
        assertEquals("2.5.1", foo.getParsedVersion());
        assertEquals(Website.State.STALE, foo.getState());
        Website bar = websites.get(1);
        assertEquals("Bar", bar.getName());
        assertFalse(bar.isEnabled());
        // A website with no patterns loads as an empty array, not null.
        assertEquals(0, bar.getRegex().length);
        assertEquals(Website.State.SKIPPED, bar.getState());

        // The file is never created, so the empty result covers an unreadable path without an
        // exception.
        assertTrue(dao.getAll(new File(folder.getRoot(), "missing.xml")).isEmpty());
    }

    @Test
    public void updateAllSavesWhatGetAllReadsBackOrRefusesAnUnwritableFile() throws Exception {
        ArrayList<Website> websites = loadResource();
        File file = new File(folder.getRoot(), "saved.xml");
        assertTrue(dao.updateAll(file, websites));

        // Parsed version and state are not saved: each reload gives "" and UNKNOWN.
        for (Website ws : websites) {
            ws.setParsedVersion("");
            ws.setState(Website.State.UNKNOWN);
        }
        // toString includes every field, hash and origHash too, so this one comparison checks the
        // whole round trip.
        assertEquals(websites.toString(), dao.getAll(file).toString());

        // The parent directory does not exist, so the write fails and updateAll reports false
        // instead of throwing.
        assertFalse(dao.updateAll(new File(folder.getRoot(), "no/such/dir.xml"), websites));
    }
}
