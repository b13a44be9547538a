/*
 * Checks the traffic screen against a known history. The setup feeds 300 one-second samples into
 * the shared stored data before the activity starts. The tests then read the chart's data sets,
 * its x-axis labels and the speed texts the graph fragment writes. Waits go through Hosts.waitFor,
 * which idles the main looper until the views reach the expected state.
 */
package com.daltevex.internetspeedmeterlite;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltevex.internetspeedmeterlite.fragment.GraphFragment;
import com.daltevex.internetspeedmeterlite.services.DataService;
import com.daltevex.internetspeedmeterlite.utils.StoredData;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayActivityTest {
    private ActivityController<DisplayActivity> controller;
    private DisplayActivity activity;

    @Before
    public void setUp() {
        // Clears the static speed history first, so samples left by another test cannot shift the
        // expected counts.
        StoredData.setZero();
        DataService meter = Robolectric.buildService(DataService.class).get();
        for (long i = 1; i <= 300; i++) {
            // Sample i is i KB down and i/2 KB up, so the last one (i = 300) is 307200 and 153600
            // bytes, shown as 300 and 150 KB/s.
            meter.storedData(i * 1024, i * 512);
        }
        controller = Robolectric.buildActivity(DisplayActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Runs the activity's teardown callbacks so it does not stay alive into the next test.
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chartShowsLastMinuteOrFiveMinutesOfSamples() throws Exception {
        final LineChart chart = activity.findViewById(R.id.lineChart);
        Hosts.waitFor(() -> text(R.id.text_download).equals("300 KB/s"), 3000);
        List<ILineDataSet> sets = chart.getData().getDataSets();
        assertEquals("Download", sets.get(0).getLabel());
        assertEquals("Upload", sets.get(1).getLabel());
        // The one-minute view keeps the newest 60 samples, i = 241 to 300, each plotted as bytes /
        // 1024. That gives 241 at index 0 and 300 × 512 / 1024 = 150 for the last upload.
        assertEquals(60, sets.get(0).getEntryCount());
        assertEquals(241f, sets.get(0).getEntryForIndex(0).getY(), 0.001);
        assertEquals(150f, sets.get(1).getEntryForIndex(59).getY(), 0.001);
        assertEquals("300 KB/s", text(R.id.text_download));
        assertEquals("150 KB/s", text(R.id.text_upload));
        assertEquals("60", chart.getXAxis().getValueFormatter().getFormattedValue(0f, chart.getXAxis()));

        ((RadioGroup) activity.findViewById(R.id.radioGroup1)).check(R.id.radio5min);
        // Five minutes holds all 300 samples, so the first entry is the very first sample, 1 KB.
        Hosts.waitFor(() -> chart.getData().getDataSets().get(0).getEntryCount() == 300, 3000);
        assertEquals(1f, chart.getData().getDataSets().get(0).getEntryForIndex(0).getY(), 0.001);
        assertEquals("4.5", chart.getXAxis().getValueFormatter().getFormattedValue(29.9f, chart.getXAxis()));
    }

    @Test
    public void speedTextsSwitchUnits() {
        GraphFragment graph = (GraphFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        StoredData.downloadSpeed = 500L;
        StoredData.uploadSpeed = 1536L;
        graph.setSpeed();
        // 500 bytes is below 1024 and stays in B/s, 1536 / 1024 = 1.5 KB/s, and 1572864 / 1048576
        // = 1.5 MB/s.
        assertEquals("500 B/s", text(R.id.text_download));
        assertEquals("1.5 KB/s", text(R.id.text_upload));
        StoredData.downloadSpeed = 1572864L;
        graph.setSpeed();
        assertEquals("1.5 MB/s", text(R.id.text_download));
    }
}
