/*
 * Shows live download and upload speed as a line chart with two text readouts, all read from the
 * static lists and speeds in StoredData. onCreateView builds the chart once through setGraph, then
 * liveData starts a thread that posts UpdateTask to vHandler every second. Each task runs
 * addDataSet, which refreshes the readouts, rebuilds both data sets from the current lists,
 * rescales the axes and redraws. The radio group only changes iStart and xAxisMax, and the next
 * tick applies them. The update thread's name is its run flag: onPause sets it to "stopped", and
 * onResume sets it back to "started" or starts a new thread.
 */
package com.daltevex.internetspeedmeterlite.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.daltevex.internetspeedmeterlite.R;
import com.daltevex.internetspeedmeterlite.services.DataService;
import com.daltevex.internetspeedmeterlite.utils.StoredData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GraphFragment extends Fragment {

    /**
     * Keeps at most two decimals, so 1.953125 prints as "1.95". Used for the limit-line label and
     * the speed readouts.
     */
    DecimalFormat df=new DecimalFormat("#.##");
    /**
     * setGraph puts download in d1 and upload in d2, but addDataSet swaps them: d1 becomes upload
     * and d2 becomes download.
     */
    LineDataSet d1,d2;
    LineChart mChart;
    String name = null;
    private TextView dSpeed,uSpeed;

    /**
     * e1 holds download points and e2 holds upload points, both in KB/s with x = list index minus
     * iStart.
     */
    private ArrayList<Entry> e1, e2;
    private Thread dataUpdate;

    /**
     * The first StoredData index plotted. 240 matches the 60-second radio choice and 0 the
     * 5-minute one. TimeAxisFormatter picks its label table by whether this is zero.
     */
    private int iStart = 240;
    /**
     * Labels used when iStart is 0, indexed by ceil(value / 30): x 150 gives index 5, "2.5", and x
     * 299 gives index 10, "0".
     */
    protected String[] mTime = new String[] { "5.0", "4.5","4.0","3.5","3.0","2.5", "2.0","1.5","1.0","0.5","0","0" };
    /**
     * Labels used when iStart is not 0, indexed by ceil(value / 6): x 0 gives "60", x 36 gives
     * index 6, "24", and x 59 gives index 10, "0".
     */
    protected String[] sTime = new String[] { "60", "54","48","42","36","30", "24","18","12","6","0","0" };

    /**
     * Reassigned from StoredData on every build. Each element is divided by 1024 to get the
     * plotted KB/s value.
     */
    protected List<Long> dList;
    protected List<Long> uList;
    protected ArrayList<Float> mDownload;
    protected ArrayList<Float> mUpload;
    private  Handler vHandler = new Handler();

    private TextView xAxisValue;
    private RadioGroup radioGroup1;
    /**
     * Upper x bound: 59 pairs with iStart 240 and 299 with iStart 0. It is read again on every
     * tick.
     */
    private float xAxisMax = 59f;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_graph,container,false);

        dSpeed = view.findViewById(R.id.text_download);
        dSpeed.setTextColor(Color.WHITE);
        uSpeed = view.findViewById(R.id.text_upload);
        uSpeed.setTextColor(Color.WHITE);
        dSpeed.setText(" ");
        uSpeed.setText(" ");

        mChart = view.findViewById(R.id.lineChart);
        // Keeps this fragment instance across configuration changes, so fields such as iStart and
        // xAxisMax survive a rotation.
        setRetainInstance(true);

        mDownload = new ArrayList<>();
        mUpload = new ArrayList<>();

        xAxisValue = view.findViewById(R.id.id_xaxisValue);
        xAxisValue.setText("\u2190 Seconds \u2192");
        radioGroup1 = view.findViewById(R.id.radioGroup1);
        radioGroup1.setOnCheckedChangeListener(new RangeCheckListener());

        // A failure here is only printed, and the view is still returned with the update thread
        // started. If setData was never reached, though, addDataSet finds no data and every tick
        // does nothing.
        try {
            setGraph();
        } catch (Exception e) {
            e.printStackTrace();
        }

        liveData();

        return view;
    }

    /**
     * Each call creates a new thread and overwrites dataUpdate, so onPause and onResume only ever
     * see the latest one. The name "started" is the flag the run loop checks.
     */
    public void liveData(){
        dataUpdate = new Thread(new DataUpdateRunnable());
        dataUpdate.setName("started");
        dataUpdate.start();
    }

    /**
     * Builds the first chart from whatever StoredData holds when the view is created. addDataSet
     * later replaces its data sets and most axis settings on every tick.
     */
    private void setGraph(){

        dList =  StoredData.downloadList;
        uList = StoredData.uploadList;

        float download, upload, max = 0f, axisMax;
        e1 = new ArrayList<>();
        e2 = new ArrayList<>();

        // If the list has no more than iStart elements, both entry lists stay empty. uList is read
        // at the same indexes, so it must be at least as long as dList.
        for (int i = iStart; i < dList.size(); i++) {

            download = dList.get(i) / (float) 1024;
            upload = (uList.get(i) / (float) 1024);

            e1.add(new Entry(i - iStart,download));
            e2.add(new Entry(i - iStart,upload));

            if (max<download) max = download;
            if (max<upload) max = upload;

        }



        // The left axis starts at 512 when the peak is below 256 KB/s and at 1024 otherwise; for
        // example, a peak of 300 gives 1024.
        if (max < 256f){
            axisMax = 512f;
        }else {
            axisMax = 1024f;
        }

        if (e1.size()>0){
            d1 = new LineDataSet(e1,"Download");

            if (d1 != null){
                d1.setLineWidth(2.0f);
                d1.setCircleRadius(1f);
                d1.setDrawValues(false);
                d1.setDrawFilled(true);
                d1.setFillAlpha(5);
                d1.setFillColor(getActivity().getResources().getColor(R.color.upload));
                d1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                d1.setValueTextColor(Color.WHITE);
                d1.setFillColor(getActivity().getResources().getColor(R.color.upload));
                d1.setColor(getActivity().getResources().getColor(R.color.upload));
                d1.setCircleColor(getActivity().getResources().getColor(R.color.upload));
                d1.setCircleColorHole(getActivity().getResources().getColor(R.color.upload));
                d1.setAxisDependency(YAxis.AxisDependency.LEFT);
            }
        }
        if (e2.size() > 0){
            d2 = new LineDataSet(e2,"Upload");
            if (d2 != null){
                d2.setLineWidth(2.0f);
                d2.setCircleRadius(1f);
                d2.setDrawValues(false);
                d2.setDrawFilled(true);
                d2.setFillAlpha(5);
                d2.setFillColor(getActivity().getResources().getColor(R.color.green));
                d2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                d2.setColor(getActivity().getResources().getColor(R.color.green));
                d2.setValueTextColor(Color.WHITE);
                d2.setColor(getActivity().getResources().getColor(R.color.green));
                d2.setCircleColor(getActivity().getResources().getColor(R.color.green));
                d2.setCircleColorHole(getActivity().getResources().getColor(R.color.green));
                d2.setAxisDependency(YAxis.AxisDependency.LEFT);
            }
        }

        List<ILineDataSet> dSets = new ArrayList<>();
        // Both entry lists are filled in the same loop, so checking e1 covers e2 as well. Upload
        // is added before download.
        if (e1.size() > 0){
            dSets.add(d2);
            dSets.add(d1);
        }



        // A dashed line at the peak value, labelled in KB/s; a peak of 300.5 reads "300.5 KB/s".
        LimitLine ll1 = new LimitLine(max, df.format(max) + " KB/s");
        ll1.setLineWidth(1f);
        ll1.enableDashedLine(10f, 10f, 0f);
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        ll1.setTextSize(12f);
        ll1.setTypeface(Typeface.DEFAULT);

        XAxis x = mChart.getXAxis();
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(true);
        x.setDrawAxisLine(true);
        x.setLabelCount(11,true);
        x.setAxisMinimum(0);
        x.setGridColor(getActivity().getResources().getColor(R.color.back));
        x.setAxisMaximum(xAxisMax);
        x.setDrawLabels(true);
        x.setTextColor(Color.WHITE);
        x.setTypeface(Typeface.DEFAULT);
        x.enableGridDashedLine(5f,5f,1f);

        YAxis y = mChart.getAxisLeft();
        y.setLabelCount(9,true); // close display (get a space between top grid line and top y-axis value
        y.setAxisMaximum(axisMax);
        y.setAxisMinimum(0);
        y.setTextSize(12f);
        y.setGridColor(getActivity().getResources().getColor(R.color.back));
        y.enableGridDashedLine(5f,5f,1f);

        y.removeAllLimitLines();
        y.addLimitLine(ll1);
        y.setGridColor(getActivity().getResources().getColor(R.color.back));
        y.setDrawLimitLinesBehindData(true);

        YAxis  yr = mChart.getAxisRight();
        yr.setEnabled(true);
        yr.enableGridDashedLine(5f,5f,1f);
        yr.setLabelCount(9,true);
        yr.setTextSize(12f);
        yr.setDrawGridLines(false);
        yr.setGridColor(getActivity().getResources().getColor(R.color.back));
        yr.setAxisMaximum(1024f);
        yr.setAxisMinimum(0f);
        yr.setGridColor(getActivity().getResources().getColor(R.color.back));


        mChart.setDrawGridBackground(true);
        mChart.setGridBackgroundColor(Color.rgb(230,230,230));

        mChart.setTouchEnabled(false);
        mChart.setDescription(null);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        mChart.getLegend().setTextColor(Color.WHITE);


        // The LineData is set even when dSets is empty, so addDataSet's null check passes and
        // later ticks can fill it.
        LineData data = new LineData(dSets);
        mChart.setData(data);

    }

    /**
     * Runs on the handler thread once per tick. It rebuilds the points from iStart onward, finds
     * the peak, picks the axis range and label unit from the ladder below, and swaps the new sets
     * into the existing LineData before redrawing. It does nothing when the chart has no data.
     */
    public void addDataSet(){
        LineData data = mChart.getData();

        if (data != null) {

            dList =  StoredData.downloadList;
            uList = StoredData.uploadList;
            float download = 0f, upload = 0f, max = 0f, axisMax, axisMaxR;

            e1 = new ArrayList<>();
            e2 = new ArrayList<>();

            String unit = " KB/s";

            // Readouts are refreshed before the chart, so they still update if a later step
            // throws.
            setSpeed();


            for (int i = iStart; i < dList.size(); i++) {

                download = dList.get(i) / (float) 1024;
                upload = (uList.get(i) / (float) 1024);

                e1.add(new Entry(i - iStart,download));
                e2.add(new Entry(i - iStart,upload));

                if (max<download) max = download;
                if (max<upload) max = upload;
            }

            // The limit-line label value. It stays in KB/s until the peak reaches 1024 and is
            // divided by 1024 from then on.
            float max_MB = max;

            // Picks the left-axis maximum in KB/s, with the right axis at the same value divided
            // by 1024. For example, a peak of 500 is at most 896, giving 1024 and 1.0 with label
            // "500 KB/s". A peak of 2000 is below 3584, giving 4096 and 4.0 with label "1.95
            // MB/s".
            if (max <= 224){
                axisMax = 256f;
                axisMaxR = 256f/1024f;
            }else if ( max <=256f){
                axisMax = 512f;
                axisMaxR = 512f/1024f;
            }else if (max <= 896){
                axisMax = 1024f;
                axisMaxR = 1024f/1024f;
            }else if (max < 1024){
                axisMax = 2048f;
                axisMaxR = 2048f/1024f;
                unit = " KB/s";
            }else if ( max < 1792){
                axisMax = 2048f;
                axisMaxR = 2048f/1024f;
                max_MB = max/1024f;
                unit = " MB/s";
            }else if ( max < 3584){
                axisMax = 4096f;
                axisMaxR = 4096f/1024f;
                max_MB = max/1024f;
                unit = " MB/s";
            }else if ( max < 7168){
                axisMax = 8192f;
                axisMaxR = 8192f/1024f;
                max_MB = max/1024f;
                unit = " MB/s";
            }else if ( max < 14336){
                axisMax = 16384f;
                axisMaxR = 16384f/1024f;
                max_MB = max/1024f;
                unit = " MB/s";
            }else {
                axisMax = 32768f;
                axisMaxR = 32768f/1024f;
                max_MB = max/1024f;
                unit = " MB/s";
            }



            // The names are reversed here compared with setGraph: d1 wraps the upload points and
            // d2 the download points.
            d1 = new LineDataSet(e2,"Upload");
            d2 = new LineDataSet(e1,"Download");

            //set color and setting of data
            if (d1 != null) {
                d1.setLineWidth(2.0f);
                d1.setCircleRadius(1f);
                d1.setDrawValues(true);
                d1.setValueTextColor(Color.WHITE);
                d1.setFillAlpha(5);
                d1.setFillColor(getResources().getColor(R.color.upload));
                d1.setColor(getResources().getColor(R.color.upload));
                d1.setCircleColor(getResources().getColor(R.color.upload));
                d1.setCircleColorHole(getResources().getColor(R.color.upload));
                d1.setValueTextSize(15f);
                d1.setDrawCircleHole(false);
                d1.setAxisDependency(YAxis.AxisDependency.LEFT);
                d1.setFillAlpha(100);
                d1.setFillColor(getResources().getColor(R.color.upload));
                d1.setMode(LineDataSet.Mode.CUBIC_BEZIER);

            }
            if(d2 != null){
                d2.setLineWidth(2.0f);
                d2.setCircleRadius(1f);
                d2.setDrawValues(true);
                d2.setValueTextColor(Color.WHITE);
                d2.setFillAlpha(5);
                d2.setFillColor(getResources().getColor(R.color.download));
                d2.setColor(getResources().getColor(R.color.download));
                d2.setCircleColor(getResources().getColor(R.color.download));
                d2.setCircleColorHole(getResources().getColor(R.color.download));
                d2.setValueTextSize(15f);
                d2.setDrawCircleHole(false);
                d2.setAxisDependency(YAxis.AxisDependency.LEFT);
                d2.setFillAlpha(100);
                d2.setFillColor(getResources().getColor(R.color.download));
                d2.setMode(LineDataSet.Mode.CUBIC_BEZIER);


            }


            // The line sits at the peak in left-axis KB/s units, while its label uses max_MB and
            // the unit chosen above.
            LimitLine ll1 = new LimitLine(max, df.format(max_MB)+unit);
            ll1.setLineWidth(1f);
            ll1.enableDashedLine(10f, 10f, 0f);
            ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
            ll1.setTextSize(12f);
            ll1.setTextColor(Color.WHITE);
            ll1.setLineColor(getResources().getColor(R.color.download));
            ll1.setTypeface(Typeface.DEFAULT);


            XAxis x = mChart.getXAxis();
            x.setPosition(XAxis.XAxisPosition.BOTTOM);
            x.setDrawGridLines(true);
            x.setDrawAxisLine(true);
            x.setLabelCount(11,true);
            x.setAxisMinimum(0f);
            x.setAxisMaximum(xAxisMax);
            x.setDrawLabels(true);
            x.setTypeface(Typeface.DEFAULT);
            x.setTextColor(Color.WHITE);
            x.enableGridDashedLine(5f,5f,1f);
            // A new formatter is installed on every tick; a failure here is ignored and the
            // previous formatter stays.
            try {
                x.setValueFormatter(new TimeAxisFormatter());
            } catch (Exception e){

            }

            YAxis y = mChart.getAxisLeft();
            y.setLabelCount(9,true);
            y.setAxisMaximum(axisMax);
            y.setMinWidth(0f);
            y.enableGridDashedLine(5f,5f,1f);

            y.removeAllLimitLines();
            y.addLimitLine(ll1);
            y.setTextColor(getActivity().getResources().getColor(R.color.back));

            x.setTextColor(Color.WHITE);



            y.setDrawLimitLinesBehindData(true);

            YAxis  yr = mChart.getAxisRight();
            yr.setEnabled(true);
            yr.setLabelCount(9,true);
            yr.setAxisMaximum(axisMaxR);
            yr.setAxisMinimum(0f);
            yr.setGridColor(getActivity().getResources().getColor(R.color.back));
            yr.enableGridDashedLine(5f,5f,1f);
            yr.setDrawGridLines(false);

            data.removeDataSet(0);
            data.removeDataSet(1);

            // clearValues empties the set list, so after the next two adds the data holds exactly
            // the new download and upload sets, in that order.
            data.clearValues();

            data.addDataSet(d2);
            data.addDataSet(d1);

            Legend legend = mChart.getLegend();
            legend.setTextSize(15f);
            legend.setTypeface(Typeface.DEFAULT);

            legend.setForm(Legend.LegendForm.SQUARE);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
            mChart.getLegend().setTextColor(Color.WHITE);

            mChart.setData(data);

            // Both notifications are needed so the data and the chart recompute their ranges from
            // the replaced sets before drawing.
            data.notifyDataChanged();
            mChart.notifyDataSetChanged();
            // Both y axes are hidden on every tick, after the right axis was enabled above, so
            // neither axis's labels are drawn.
            mChart.getAxisLeft().setEnabled(false);
            mChart.getAxisRight().setEnabled(false);

            // The sets are built fresh each tick without any setDrawFilled call, so this flips
            // each one from the library default every time rather than alternating across ticks.
            for (ILineDataSet set : mChart.getData().getDataSets()) {

                if (set.isDrawFilledEnabled())
                    ((LineDataSet)set).setDrawFilled(false);
                else
                    ((LineDataSet)set).setDrawFilled(true);
            }
            mChart.invalidate();
        }
    }

    /**
     * Formats the latest speeds as B/s below 1024, KB/s below 1048576, MB/s otherwise. Both divide
     * as double, so 1536 shows "1.5 KB/s" and 1572864 shows "1.5 MB/s".
     */
    public void setSpeed(){
        String down_speed = " ", up_speed = " ";

        // These are the latest per-second values from StoredData, read at the same moment the
        // lists are read.
        Long download = StoredData.downloadSpeed;
        Long upload = StoredData.uploadSpeed;

        if (download < 1024L) {
            down_speed = download + " B/s";
        } else if (download < 1048576L) {
            down_speed = df.format(download / 1024.0) + " KB/s";
        } else if (download >= 1048576L) {
            down_speed = df.format(download / 1048576.0) + " MB/s";
        }

        if (upload < 1024L) {
            up_speed = upload + " B/s";
        } else if (upload < 1048576L) {
            up_speed = df.format(upload / 1024.0) + " KB/s";
        } else if (upload >= 1048576L) {
            up_speed = df.format(upload / 1048576.0) + " MB/s";
        }

        // Touches views, so this must run on the thread that owns them; addDataSet reaches it
        // through vHandler.
        dSpeed.setText(down_speed);
        uSpeed.setText(up_speed);

        dSpeed.setTextSize(18f);
        dSpeed.setTypeface(Typeface.DEFAULT_BOLD);
        uSpeed.setTextSize(18f);
        uSpeed.setTypeface(Typeface.DEFAULT_BOLD);

    }

    /**
     * Maps an x value to a label from sTime or mTime. name keeps the last label, so an index past
     * the end only prints the error and repeats the previous label.
     */
    class TimeAxisFormatter implements IAxisValueFormatter {

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            if (iStart != 0){
                try{
                    name = sTime[(int) Math.ceil(value / 6)];
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else {
                try{
                    name = mTime[(int) Math.ceil(value / 30)];
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return name;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // The loop sees this after its current sleep and ends. A task already posted may still run
        // once.
        dataUpdate.setName("stopped");
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onResume(){
        super.onResume();
        // Sets DataService's static notification_status to true each time the fragment becomes
        // visible.
        DataService.notification_status = true;
        // Renaming revives a thread whose loop has not yet seen "stopped". Only a thread that has
        // already ended is replaced through liveData.
        dataUpdate.setName("started");
        if (!(dataUpdate.isAlive())) {
            liveData();
        }
    }

    class DataUpdateRunnable implements Runnable{
        public void run() {

            // Chart and views are touched only through vHandler, which posts to the thread that
            // created the fragment, at one update per second. Each thread reads its own name, so
            // one replaced by a new view still stops.
            while (!(Thread.currentThread().getName().equals("stopped"))) {
                vHandler.post(new UpdateTask());
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Exceptions from addDataSet are printed here so that one failing tick does not propagate
         * out of the posted task.
         */
        class UpdateTask implements Runnable{
            public void run() {
                try{
                    addDataSet();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only changes the window fields. The chart changes at the next addDataSet, up to a second
     * later.
     */
    class RangeCheckListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                // Plots from index 0 with x up to 299, which gives room for 300 one-per-second
                // points.
                case R.id.radio5min:
                    iStart = 0;
                    xAxisMax = 299f;
                    break;
                // Plots from index 240 with x up to 59, the last 60 points when the lists hold
                // 300.
                case R.id.radio60sec:
                    iStart = 240;
                    xAxisMax = 59f;
                    break;

                default:
                    break;
            }
        }
    }

}
