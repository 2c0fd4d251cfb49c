package com.dratetor.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratetor.router.process.EventMethodProcess;
import com.dratetor.router.utils.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** How a game message's JSON becomes Params, and how a mediator's spec binds messages to methods. */
@RunWith(RobolectricTestRunner.class)
public class RouterRulesTest {

    public static class Probe {
        final List<String> got = new ArrayList<>();

        public String area() {
            return "{\"area\":\"eu\"}";
        }

        public void useInner(String value) {
            got.add(value);
        }

        public void take(Params params) {
            got.add(params.getString("k"));
        }
    }

    @Test
    public void paramsReadTheMessageWithAnAlternativeKeyAndMinusOneForNoInt() {
        Params params = new Params("{\"game_language\":\"tw\",\"n\":5,\"s\":\"x\",\"obj\":{\"a\":1}}");
        assertEquals("tw", params.getString("language", "game_language"));
        assertEquals("x", params.getString("s", "game_language"));
        assertNull(params.getString("language"));
        assertEquals(5, params.getInt("n"));
        assertEquals(-1, params.getInt("missing"));
        assertEquals(-1, params.getInt("s"));
        assertEquals("{\"a\":1}", params.getString("obj"));
        assertTrue(new Params("not json").getMaps().isEmpty());
    }

    @Test
    public void aSpecBindsEachEntryToItsMethodAndSkipsOnesThatNameNone() {
        Probe probe = new Probe();
        EventMethodProcess.initEvent("rule_area;area;;0;3;;`rule_inner;useInner;String,;0;3;useInner,;set it|http://doc"
                + "`rule_missing;nothing;Params;0;3;params;`rule_take;take;Params;0;1;params;", probe);

        assertTrue(EventMethodProcess.dispatch("rule_area", "{}"));
        assertEquals("rule_area {\"area\":\"eu\"}", ShadowLog.getLogsForTag("GameProxy").get(0).msg);
        EventMethodProcess.dispatch("rule_inner", "{\"useInner\":\"1\"}");
        EventMethodProcess.dispatch("rule_inner", "7");
        EventMethodProcess.dispatch("rule_take", "{\"k\":\"v\"}");
        assertEquals(List.of("1", "7", "v"), probe.got);
        assertFalse(EventMethodProcess.dispatch("rule_missing", "{}"));
    }
}
