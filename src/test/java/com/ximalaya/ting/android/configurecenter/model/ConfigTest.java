/*
 * Tests the config centre's parsing and merging. Replies from AbData and Config are read only when
 * their signature equals the one SIGNER computes and their ret is 0. In every other case the parse
 * returns null. Config.mergeCacheAndLocal applies a batch diff to groups cached in an ArrayMap. It
 * updates, adds and deletes items, reports some groups in addGroups, and reports item-count
 * mismatches in the exception list.
 */
package com.ximalaya.ting.android.configurecenter.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.collection.ArrayMap;

import com.ximalaya.ting.android.configurecenter.base.ICreateSignature;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    /** Signs a map by its "data" value, so a reply is valid when its signature is "sig:" + data. */
    private static final ICreateSignature SIGNER = new ICreateSignature() {
        @Override
        public String createSignature(Map<String, String> map) {
            return "sig:" + map.get("data");
        }

        @Override
        public Map<String, String> getCommonSignatureElement() {
            return new HashMap<>();
        }

        @Override
        public Map<String, String> getRequestHeader() {
            return new HashMap<>();
        }

        @Override
        public Map<String, String> getRequestParams() {
            return new HashMap<>();
        }

        @Override
        public void onLog(String tag, String msg, Map<String, Object> obj) {
        }
    };

    /**
     * Builds a reply with ret 0 in which data is a JSON string field holding its own JSON, next to
     * the signature.
     */
    private static String reply(String data, String signature) throws Exception {
        return new JSONObject().put("ret", 0).put("data", data).put("signature", signature).toString();
    }

    @Test
    public void onlySignedRepliesAreRead() throws Exception {
        String plans = "[{\"id\":4,\"name\":\"p\",\"bucketId\":2,\"status\":1}]";
        // The signature matches SIGNER's, so the single plan is read and reports isOn.
        List<Plan> read = AbData.parseAbData(reply(plans, "sig:" + plans), SIGNER);
        assertEquals(1, read.size());
        assertTrue(read.get(0).isOn());
        // A signature that does not match makes the parse return null.
        assertNull(AbData.parseAbSyncData(reply(plans, "forged"), SIGNER));
        // Here ret is 1 and the signature is valid, yet the result is still null, so a non-zero
        // ret rejects the reply on its own.
        assertNull(Config.parseBatchDiffData("{\"ret\":1,\"data\":\"{}\",\"signature\":\"sig:{}\"}", SIGNER));
    }

    private static Item item(String name, String value) {
        Item item = new Item();
        item.name = name;
        item.value = value;
        return item;
    }

    @Test
    public void diffsMergeIntoTheCachedGroups() throws Exception {
        // Group a moves from version 2 to 3: it updates k1, adds k3 and deletes k2. Group b is a
        // full group that is missing locally. Group c is missing locally and has no items. Group d
        // claims 4 items but sends only one.
        String data = "{\"groups\":["
                + "{\"groupName\":\"a\",\"version\":3,\"itemNum\":2,\"items\":[{\"name\":\"k1\",\"value\":\"new\"},{\"name\":\"k3\",\"value\":\"v3\"}],\"deleteItems\":[\"k2\"]},"
                + "{\"groupName\":\"b\",\"version\":1,\"full\":true,\"itemNum\":1,\"items\":[{\"name\":\"x\",\"value\":\"1\"}]},"
                + "{\"groupName\":\"c\",\"version\":9,\"items\":[]},"
                + "{\"groupName\":\"d\",\"version\":5,\"itemNum\":4,\"items\":[{\"name\":\"y\",\"value\":\"2\"}]}]}";
        Diff diff = Config.parseBatchDiffData(reply(data, "sig:" + data), SIGNER);
        ArrayMap<String, Group> local = new ArrayMap<>();
        Group a = new Group();
        a.version = 2;
        a.items = new ArrayList<>();
        a.items.add(item("k1", "old"));
        a.items.add(item("k2", "gone"));
        local.put("a", a);
        Group d = new Group();
        d.version = 4;
        d.items = new ArrayList<>();
        local.put("d", d);
        List<String> addGroups = new ArrayList<>();
        List<ExceptionGroup> exceptionGroups = new ArrayList<>();

        // For this diff the merge returns true.
        assertTrue(Config.mergeCacheAndLocal(diff, local, addGroups, exceptionGroups, 0));
        // Group a ends as [k1=new, k3=v3]: k1 is updated in place, k2 is removed and k3 is
        // appended, giving 2 items, which matches its itemNum.
        assertEquals(3, local.get("a").version);
        assertEquals("new", local.get("a").items.get(0).value);
        assertEquals("k3", local.get("a").items.get(1).name);
        assertEquals(2, local.get("a").items.size());
        // Group b is added from its full item list.
        assertEquals("1", local.get("b").items.get(0).value);
        // Only c appears in addGroups; b, whose items were merged directly, is not listed.
        assertEquals(1, addGroups.size());
        assertEquals("c", addGroups.get(0));
        // Group d is reported because the client holds 1 item after the merge while the server
        // claims 4.
        assertEquals(1, exceptionGroups.size());
        assertEquals("d", exceptionGroups.get(0).groupName);
        assertEquals(1, exceptionGroups.get(0).clientItemNum);
        assertEquals(4, exceptionGroups.get(0).serverItemNum);

        exceptionGroups.clear();
        // Merging the same diff again into the already-merged map, with a final argument of 1,
        // reports no exception groups.
        Config.mergeCacheAndLocal(diff, local, new ArrayList<String>(), exceptionGroups, 1);
        assertTrue(exceptionGroups.isEmpty());
    }
}
