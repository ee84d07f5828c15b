package poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.example.rxz.MainActivity;

import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The POI channel (S2) as Flutter's Dart side calls it, on the channel that MainActivity registers. */
@RunWith(RobolectricTestRunner.class)
public class PoiSearchHandlerTest {

    /** What the channel answers to one call. */
    private static final class Reply implements MethodChannel.Result {
        final List<Object> got = new ArrayList<>();

        @Override
        public void success(Object result) {
            got.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            got.add(errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            got.add("notImplemented");
        }
    }

    private static Object call(String method, Object... keysAndValues) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<String, Object> args = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            args.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        new MethodChannel(activity.getFlutterEngine().getDartExecutor(), "com.ai.nezha/poi").invokeMethod(method, args, reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, reply.got.size());
        return reply.got.get(0);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> items(Object result) {
        return (List<Map<String, Object>>) ((Map<String, Object>) result).get("poiItems");
    }

    @Test
    public void keywordAndNearbySearchesAnswerThePlacesOnTheChannel() {
        Object keyword = call("poi#searchKeyword", "keyword", "站", "city", "上海", "types", "", "cityLimit", true,
                "page", 1, "pageSize", 50);
        List<Map<String, Object>> stations = items(keyword);
        assertEquals(2, stations.size());
        Map<String, Object> first = stations.get(0);
        assertEquals("上海站", first.get("name"));
        assertEquals("秣陵路303号", first.get("address"));
        assertEquals("150200", first.get("typeCode"));
        assertEquals("静安区", first.get("district"));
        assertEquals("", first.get("tel"));
        assertFalse(first.containsKey("distance"));
        assertEquals("上海虹桥站", stations.get(1).get("name"));
        assertEquals(25, ((Map<?, ?>) keyword).get("totalCount"));
        Map<?, ?> second = (Map<?, ?>) call("poi#searchKeyword", "keyword", "站", "city", "上海", "types", "",
                "cityLimit", true, "page", 2, "pageSize", 1);
        assertEquals("上海虹桥站", items(second).get(0).get("name"));
        assertEquals(List.of(2, 1, 2), List.of(second.get("page"), second.get("pageSize"), second.get("totalCount")));

        List<Map<String, Object>> nearby = items(call("poi#searchNearby", "keyword", null, "latitude", 31.2397,
                "longitude", 121.4998, "radius", 1000, "page", 1, "pageSize", 10));
        assertEquals("东方明珠广播电视塔", nearby.get(0).get("name"));
        assertEquals("外滩", nearby.get(1).get("name"));
        assertEquals(878, nearby.get(1).get("distance"));
        assertEquals(2, nearby.size());
    }

    @Test
    public void badArgumentsSdkErrorsAndOtherMethodsGetTheirAnswers() {
        assertEquals("INVALID_ARGUMENT: keyword不能为空", call("poi#searchKeyword", "keyword", "", "city", "上海",
                "cityLimit", true, "page", 1, "pageSize", 20));
        assertEquals("POI_SEARCH_ERROR: 搜索失败, 错误码: 1901", call("poi#searchNearby", "keyword", "",
                "latitude", 31.2397, "longitude", 121.4998, "radius", 1000, "page", 0, "pageSize", 10));
        assertEquals("notImplemented", call("poi#searchDistrict"));
        assertTrue(items(call("poi#searchKeyword", "keyword", "颐和园", "city", "0571", "cityLimit", true,
                "page", 1, "pageSize", 20)).isEmpty());
    }
}
