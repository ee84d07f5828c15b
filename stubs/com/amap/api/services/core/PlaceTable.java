// Part of the stand-in for AMap's search SDK (AMap's servers cannot be reached from here): the
// table of places that answers the searches in place of the servers, read from places.csv beside
// this class; whether a point is on the earth and the distance between two points (AMapUtils'
// haversine), for the navigation stand-in too; the answer posted later on the main thread, as the
// SDK answers its listeners.
package com.amap.api.services.core;

import android.os.Handler;
import android.os.Looper;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PlaceTable {
    private static List<Place> places;

    /** One row of the table. */
    public static final class Place {
        public final String id, name, address, type, typeCode, province, provinceCode, city, cityCode,
                district, adCode;
        public final LatLonPoint point;

        Place(String[] f) {
            id = f[0]; name = f[1]; address = f[2]; type = f[3]; typeCode = f[4]; province = f[5];
            provinceCode = f[6]; city = f[7]; cityCode = f[8]; district = f[9]; adCode = f[10];
            point = new LatLonPoint(Double.parseDouble(f[11]), Double.parseDouble(f[12]));
        }

        /** Province, city (when it is not the province), district, street and name. */
        public String formatAddress() {
            return province + (city.equals(province) ? "" : city) + district + address + name;
        }

        /** The keyword is in the name, address or type, or the name or address is in the keyword. */
        boolean matches(String keyword) {
            return keyword.isEmpty() || name.contains(keyword) || address.contains(keyword)
                    || type.contains(keyword) || keyword.contains(name) || keyword.contains(address);
        }

        /** Any of the "|"-separated types is in the type, or starts the type code. */
        boolean hasType(String types) {
            for (String t : types.split("\\|")) {
                if (!t.isEmpty() && (type.contains(t) || typeCode.startsWith(t.replaceAll("0+$", "")))) return true;
            }
            return types.isEmpty();
        }

        /** The city is given by name (with or without 市), city code, or an adcode of the area. */
        boolean inCity(String c) {
            return c.isEmpty() || c.equals(city) || (c + "市").equals(city) || c.equals(cityCode)
                    || (c.matches("\\d{6}") && adCode.startsWith(c.replaceAll("0+$", "")));
        }
    }

    private PlaceTable() {
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> rows = new ArrayList<>();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    PlaceTable.class.getResourceAsStream("places.csv"), StandardCharsets.UTF_8))) {
                in.readLine();
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isEmpty()) rows.add(new Place(line.split(",", -1)));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            places = rows;
        }
        return places;
    }

    /** The great-circle distance in metres, as AMapUtils measures it. */
    public static double distance(LatLonPoint a, LatLonPoint b) {
        return AMapUtils.calculateLineDistance(new LatLng(a.getLatitude(), a.getLongitude()),
                new LatLng(b.getLatitude(), b.getLongitude()));
    }

    /** Whether the point is a latitude and longitude on the earth. */
    public static boolean valid(LatLonPoint p) {
        return p != null && Math.abs(p.getLatitude()) <= 90 && Math.abs(p.getLongitude()) <= 180;
    }

    /**
     * The places that match the keyword, types and city (null or empty: any), within radius metres
     * of center when a center is given, in table order or by distance from sortFrom when given.
     */
    public static List<Place> find(String keyword, String types, String city, LatLonPoint center,
            double radius, LatLonPoint sortFrom) {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            if (p.matches(keyword == null ? "" : keyword) && p.hasType(types == null ? "" : types)
                    && p.inCity(city == null ? "" : city)
                    && (center == null || distance(center, p.point) <= radius)) {
                found.add(p);
            }
        }
        if (sortFrom != null) found.sort(Comparator.comparingDouble(p -> distance(sortFrom, p.point)));
        return found;
    }

    /** The page (numbered from 1) of the places. */
    public static List<Place> page(List<Place> found, int pageNum, int pageSize) {
        return found.subList(Math.min(found.size(), (pageNum - 1) * pageSize), Math.min(found.size(), pageNum * pageSize));
    }

    /** Runs the answer later on the main thread. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
