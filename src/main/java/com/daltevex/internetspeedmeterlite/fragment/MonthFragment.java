package com.daltevex.internetspeedmeterlite.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.Constants;
import com.daltevex.internetspeedmeterlite.R;
import com.daltevex.internetspeedmeterlite.services.DataService;
import com.daltevex.internetspeedmeterlite.utils.DataInfo;

import org.json.JSONObject;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

/**
 * Usage of the period at index Constants.pos of R.array.spinner_array: one row per day that has
 * data, newest first, and the period's total. Past days come from DataService's MONTH_DATA and
 * the current day from TODAY_DATA.
 */
public class MonthFragment extends Fragment {

    /**
     * Days each period reaches back, today included, for the spinner entries Today, Last 7 Days,
     * Last 30 Days, Last 2 Months and Last 3 Months. Entry 5, This Month, starts on the 1st.
     */
    private static final int[] PERIOD_DAYS = {1, 7, 30, 60, 90};

    private final DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_month, container, false);
        LinearLayout rows = view.findViewById(R.id.month_rows);

        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        if (Constants.pos < PERIOD_DAYS.length) {
            start.add(Calendar.DAY_OF_YEAR, 1 - PERIOD_DAYS[Constants.pos]);
        } else {
            start.set(Calendar.DAY_OF_MONTH, 1);
        }

        // Mobile and Wi-Fi bytes of each day in the period, newest day first.
        TreeMap<Date, long[]> days = new TreeMap<>(Collections.<Date>reverseOrder());
        Map<String, ?> archived = getActivity().getSharedPreferences(DataService.MONTH_DATA, Context.MODE_PRIVATE).getAll();
        for (Map.Entry<String, ?> entry : archived.entrySet()) {
            try {
                JSONObject day = new JSONObject((String) entry.getValue());
                addDay(days, start, entry.getKey(), day.getLong("MOBILE_DATA"), day.getLong("WIFI_DATA"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // TODAY_DATA holds the day DataService is counting, named by its "today_date".
        SharedPreferences today = getActivity().getSharedPreferences(DataService.TODAY_DATA, Context.MODE_PRIVATE);
        if (today.contains("MOBILE_DATA") || today.contains("WIFI_DATA")) {
            try {
                addDay(days, start, today.getString("today_date", dateFormat.format(new Date())),
                        today.getLong("MOBILE_DATA", 0), today.getLong("WIFI_DATA", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long total = 0;
        for (Map.Entry<Date, long[]> day : days.entrySet()) {
            long[] bytes = day.getValue();
            total += bytes[0] + bytes[1];
            DataInfo info = new DataInfo();
            info.date = dateFormat.format(day.getKey());
            info.mobile = formatData(bytes[0]);
            info.wifi = formatData(bytes[1]);
            info.total = formatData(bytes[0] + bytes[1]);
            View row = inflater.inflate(R.layout.month_row, rows, false);
            ((TextView) row.findViewById(R.id.row_date)).setText(info.date);
            ((TextView) row.findViewById(R.id.row_mobile)).setText(info.mobile);
            ((TextView) row.findViewById(R.id.row_wifi)).setText(info.wifi);
            ((TextView) row.findViewById(R.id.row_total)).setText(info.total);
            rows.addView(row);
        }
        ((TextView) view.findViewById(R.id.month_total)).setText("Total : " + formatData(total));
        return view;
    }

    /**
     * Adds a day's bytes when the day lies between the period's start and now.
     */
    private void addDay(TreeMap<Date, long[]> days, Calendar start, String date, long mobile, long wifi) throws Exception {
        Date day = dateFormat.parse(date);
        if (day.before(start.getTime()) || day.after(new Date())) {
            return;
        }
        long[] bytes = days.get(day);
        if (bytes == null) {
            bytes = new long[2];
            days.put(day, bytes);
        }
        bytes[0] += mobile;
        bytes[1] += wifi;
    }

    /**
     * Bytes as DataService shows them: MB below 1024 MB, else GB, with up to two decimals.
     */
    private static String formatData(long bytes) {
        DecimalFormat df = new DecimalFormat("#.##");
        double mb = (double) bytes / (1024 * 1024);
        return mb < 1024 ? df.format(mb) + "MB" : df.format(mb / 1024) + "GB";
    }
}
