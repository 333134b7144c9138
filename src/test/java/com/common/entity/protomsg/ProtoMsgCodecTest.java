/*
 * Checks the message codec's envelope of ver, type and data. decodeFrom picks the class registered
 * for the type and fills it from data, and encodeTo writes the envelope back with a to_uid added.
 * roundTrip decodes a sample, encodes it with to_uid 7 and compares the parsed JSON, so every
 * sample field must survive both directions. Other tests cover refused envelopes and the
 * page-state detail that depends on its command type.
 */
package com.common.entity.protomsg;

import static org.junit.Assert.*;

import com.base.utils.GsonHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ProtoMsgCodecTest {

    /**
     * Compares parsed JsonObjects, so key order is irrelevant but any field that is dropped,
     * renamed or added fails. For example, type 21 with {"number":6} must come back as ver 1, type
     * 21, to_uid 7, data {"number":6}.
     */
    private static ProtoMsgBase roundTrip(int type, String data) throws Exception {
        ProtoMsgBase msg = ProtoMsgCodec.decodeFrom("{\"ver\":1,\"type\":" + type + ",\"data\":" + data + "}");
        JsonObject out = new JsonObject();
        ProtoMsgCodec.encodeTo(msg, out, 7);
        assertEquals(GsonHelper.parseJsonObject("{\"ver\":1,\"type\":" + type + ",\"to_uid\":7,\"data\":" + data + "}"), out);
        return msg;
    }

    @Test
    public void everyRegisteredTypeDecodesToItsClassAndEncodesBack() throws Exception {
        // An empty data object must also encode back to an empty object, so none of these classes
        // may write default fields.
        for (int type : new int[] {1, 2, 4, 6, 8, 11, 12, 20, 24, 30, 40, 41, 42, 44, 45, 46}) roundTrip(type, "{}");
        // Entries are a type followed by its sample data, read two at a time by the loop below.
        String[] typed = {"5", "{\"cw_cmd_type\":3,\"cw_id\":7,\"cw_zorder\":2,\"cw_sync_type\":1,\"detail\":{\"flag\":1,\"slide\":4,\"step\":2}}",
                "9", "{\"data\":[{\"uid\":1,\"x\":2,\"y\":3,\"position\":4,\"width\":5,\"height\":6}]}",
                "10", "{\"is_on\":true,\"time_in_seconds\":30}", "13", "{\"uid\":3,\"user_name\":\"Ann\",\"item_url\":\"u\"}",
                "14", "{\"data\":[{\"uid\":5,\"change_count\":1,\"total_count\":4}]}", "21", "{\"number\":6}",
                "22", "{\"uid\":2,\"student\":9}", "23", "{\"uid\":2,\"student\":0}", "43", "{\"uid\":4,\"state\":1}",
                "25", "{\"creator_id\":1,\"picker_user_id\":2,\"picker_nick_name\":\"Bo\",\"nick_name_list\":[\"Al\",\"Bo\"]}"};
        for (int i = 0; i < typed.length; i += 2) roundTrip(Integer.parseInt(typed[i]), typed[i + 1]);

        // encodeToParaise builds a type 14 envelope straight from Data objects, with to_uid -1.
        // The decoded list holds new instances, so assertEquals passes only if Data compares by
        // value.
        ArrayList<KvPraiseMsg.Data> praise = new ArrayList<>();
        praise.add(new KvPraiseMsg.Data(8, 3, 1));
        JsonObject out = new JsonObject();
        ProtoMsgCodec.encodeToParaise(14, out, -1, praise);
        assertEquals(praise, ((KvPraiseMsg) ProtoMsgCodec.decodeFrom(out)).getData());
    }

    @Test
    public void unknownTypeWrongVersionAndMismatchedClassAreRefused() {
        // Type 99 is bound to CwChatMsg, a class the codec is expected to refuse for that type.
        // The three envelopes are an unregistered type, version 2, and that mismatched type 99.
        ProtoMsgCodec.registerDecoderType(99, CwChatMsg.class);
        for (String envelope : new String[] {"{\"ver\":1,\"type\":98,\"data\":{}}", "{\"ver\":2,\"type\":1,\"data\":{}}",
                "{\"ver\":1,\"type\":99,\"data\":{}}"}) {
            assertThrows(Exception.class, () -> ProtoMsgCodec.decodeFrom(envelope));
        }
    }

    /**
     * Builds type 5 data with fixed id, z-order and sync fields. The detail key is left out
     * entirely when detail is null.
     */
    private static String page(int cmd, String detail) {
        return "{\"cw_cmd_type\":" + cmd + ",\"cw_id\":1,\"cw_zorder\":0,\"cw_sync_type\":0" + (detail == null ? "}" : ",\"detail\":" + detail + "}");
    }

    @Test
    public void pageStateDetailsFollowTheCommandType() throws Exception {
        // The detail's fields depend on cw_cmd_type: command 1 carries a drawn object with two
        // points, 2 a position, 4 a page and offset, and so on. Each detail must round-trip under
        // its own command.
        roundTrip(5, page(1, "{\"creator_id\":2,\"object_id\":3,\"object_type\":3,\"z\":1,\"page\":1,\"color\":255,\"type\":1,"
                + "\"width\":2,\"style\":0,\"point1\":{\"p\":0,\"x\":1,\"y\":2},\"point2\":{\"p\":1,\"x\":9,\"y\":8}}"));
        roundTrip(5, page(2, "{\"pos\":3}"));
        roundTrip(5, page(4, "{\"page\":2,\"offset\":40}"));
        roundTrip(5, page(5, "{\"pos\":12,\"flag\":9,\"necessary\":true}"));
        roundTrip(5, page(6, "{\"curr_page\":2,\"flag\":1,\"total_page\":5}"));
        roundTrip(5, page(7, "{\"data\":\"x\"}"));
        // an unknown command type is only logged: the message decodes, with no detail
        assertNull(((CwPageStateMsg) roundTrip(5, page(9, null))).detailBoard);
    }
}
