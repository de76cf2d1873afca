/*
 * Tests DocumentManager against a stub DocumentServer, registered on the ImServer under service 6
 * with two documents, doc-1 and doc-2. ImTestSupport.call runs each request with a callback and
 * returns an Outcome holding the response code and result, where 200 means success. One test reads
 * a single document's name, state and page images and checks the URL built for one transcoded
 * page. The other lists documents after a marker, deletes one, and sees a later query for it
 * answered with 404.
 */
package com.netease.nimlib.document;

import static com.netease.nimlib.sdk.ImTestSupport.await;
import static com.netease.nimlib.sdk.ImTestSupport.call;
import static com.netease.nimlib.sdk.ImTestSupport.initIm;
import static com.netease.nimlib.sdk.ImTestSupport.logoutIm;
import static org.junit.Assert.assertEquals;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.ImTestSupport.Outcome;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.document.DocumentManager;
import com.netease.nimlib.sdk.document.model.DMData;
import com.netease.nimlib.sdk.document.model.DMDocTransQuality;
import com.netease.nimlib.sdk.document.model.DocTransState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubs.imserver.DocumentServer;
import stubs.imserver.ImServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentManagerTest {

    private ImServer server;

    @Before
    public void setUp() throws Exception {
        server = new ImServer().start(0);
        server.addAccount("alice", "token-a", "Alice", null, "{}");
        DocumentServer documents = new DocumentServer();
        // Both documents use the same template and differ only in id and name.
        documents.addDocument(document("doc-1", "Plan.pdf"));
        documents.addDocument(document("doc-2", "Notes.pdf"));
        server.addService(6, documents);
        initIm(server.getAddress());
        await(NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "token-a")));
    }

    @After
    public void tearDown() {
        logoutIm();
        server.stop();
    }

    /**
     * Key 1 is the id, key 2 the name that getDocName returns, and key 3 the base URL that page
     * URLs are built from. Key 10 is a JSON list of page images, whose width of 800 the first test
     * reads back.
     */
    private static SparseValueMap document(String id, String name) {
        SparseValueMap document = new SparseValueMap();
        document.put(1, id);
        document.put(2, name);
        document.put(3, "http://files.local/" + id);
        document.put(6, 4);
        document.put(7, 11);
        document.put(9, 2);
        document.put(10, "[{\"type\":2,\"width\":800,\"height\":600,\"size\":1024}]");
        return document;
    }

    @Test
    public void aTranscodedDocumentComesWithItsPagesAndImages() {
        // A 200 code with a filled result means the query succeeded.
        Outcome<DMData> one = call(callback -> DocumentManager.getInstance().querySingleDocumentData("doc-1", callback));

        assertEquals(Integer.valueOf(200), one.code);
        assertEquals("Plan.pdf", one.result.getDocName());
        assertEquals(DocTransState.Completed, one.result.getTransStat());
        assertEquals(800, one.result.getPicInfoList().get(0).getWidth());
        // The quality comes from the first image entry and is not hard-coded, so the expected URL
        // follows whatever quality the JSON type maps to.
        DMDocTransQuality quality = one.result.getPicInfoList().get(0).getType();
        // The expected URL is the base URL, then "_", the quality value, "_" and the page number
        // 2, with ".png" at the end, for example doc-1_<quality>_2.png.
        assertEquals("http://files.local/doc-1_" + quality.getValue() + "_2.png", one.result.getTransCodedUrl(2, quality));
    }

    @Test
    public void theListPagesFromAMarkerAndADeletedDocumentIsGone() {
        // Listing from marker "doc-1" with a limit of 10 returns only doc-2, so the marker
        // document itself is not included.
        Outcome<List<DMData>> page = call(callback -> DocumentManager.getInstance().queryDocumentDataList("doc-1", 10, callback));
        assertEquals(1, page.result.size());
        assertEquals("doc-2", page.result.get(0).getDocId());

        // The explicit lambda parameter type lets call infer the Outcome's type, because the
        // lambda's body alone does not fix it.
        assertEquals(Integer.valueOf(200), call((RequestCallback<Void> callback) -> DocumentManager.getInstance().delete("doc-2", callback)).code);
        // After the delete, the same query that worked for doc-1 now fails with 404.
        assertEquals(Integer.valueOf(404), call((RequestCallback<DMData> callback) -> DocumentManager.getInstance().querySingleDocumentData("doc-2", callback)).code);
    }
}
