/*
 * Shows the house passed in the intent as a marker on a Baidu map, centred at zoom 15, with an
 * info window that gives its name and address. Tapping that window starts StartNavigationAppTask.
 * The task gets the device location off the UI thread, then looks for navigation apps that can
 * route from there to the house. It launches the only match, offers a chooser when there are
 * several, or shows a toast. initData relies on initView having run first, because
 * mapSetHousePosition uses mapView and overlayManager.
 */
package com.priviza.client.ui.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import cn.taldeno.core.activity.BaseBaiduMapActivity;
import cn.taldeno.core.constant.CorePreferences;
import cn.taldeno.core.task.CommonAsyncTask;
import cn.taldeno.core.util.lbs.MyLocation;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.priviza.client.R;
import com.priviza.client.application.FyApplication;
import com.priviza.client.model.House;
import com.priviza.client.tools.MyPositionOverlayManager;

import java.util.List;

public class AddressMapActivity extends BaseBaiduMapActivity {

    public static final String INTENT_HOUSE = "house";

    private MapView mapView;
    private MyPositionOverlayManager overlayManager;
    private double curLat;
    private double curLng;
    private LatLng curPoint;
    private View popView;
    private MyLocation myLocation;
    private House mHouse;

    /**
     * Tapping a marker only recentres the map on that marker, keeping the current zoom. Returning
     * true marks the click as handled.
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        @Override
        public boolean onMarkerClick(Marker marker) {

            LatLng point = marker.getPosition();
            mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(point));
            return true;
        }
    };

    @Override
    protected void preparedCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_address_map);
        myLocation = new MyLocation(this);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.getMap().setOnMarkerClickListener(mMarkerClickListener);

        overlayManager = new MyPositionOverlayManager(this, mapView.getMap());

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Hides the map's built-in zoom buttons by scanning the MapView's direct children for
        // ZoomControls. INVISIBLE rather than GONE keeps the space they take in the layout.
        int count = mapView.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void initData() {
        // The intent must carry a House under INTENT_HOUSE; its coordinates become curPoint, which
        // the marker, the camera and the info window all share.
        mHouse = (House) getIntent().getSerializableExtra(INTENT_HOUSE);
        curLat = mHouse.getLat();
        curLng = mHouse.getLng();
        curPoint = new LatLng(curLat, curLng);

        mapSetHousePosition();
    }

    private void mapSetHousePosition() {

        // The marker must be placed before the camera moves and the window opens, so all three sit
        // on the same curPoint.
        overlayManager.setLocation(curPoint);
        overlayManager.addToMap();
        mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(curPoint, 15));

        // The window view is inflated with no parent, because InfoWindow draws it on the map and
        // not inside this activity's layout.
        View infoView = LayoutInflater.from(this).inflate(R.layout.pop_location_info, null);

        TextView tv_name = (TextView) infoView.findViewById(R.id.tv_name);
        TextView tv_address = (TextView) infoView.findViewById(R.id.tv_address);

        tv_name.setText(mHouse.getName());
        tv_address.setText(mHouse.getAddress());

        // The third argument is the info window's vertical offset from curPoint.
        InfoWindow infoWindow = new InfoWindow(infoView, curPoint, -54);
        mapView.getMap().showInfoWindow(infoWindow);

        infoView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each tap runs a new task, which shows the "locating" text while it works.
                new StartNavigationAppTask(AddressMapActivity.this, R.string.text_locationing).execute();
            }
        });
    }

    @Override
    public MapView getMapView() {
        return mapView;
    }

    public class StartNavigationAppTask extends CommonAsyncTask<Location> {

        public StartNavigationAppTask(Context context, int dialogMsgId) {
            super(context, dialogMsgId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Location onDoInBackgroup() {
            // Runs in the background and may return null when no fix is found;
            // onAfterDoInBackgroup handles that case.
            return myLocation.getLocation(2);
        }

        @Override
        public void onAfterDoInBackgroup(Location result) {
            // The result is handed to the application before the null check, so a null result is
            // stored as well.
            mApplication.setLocation(result);

            if (result != null) {

                String city = ((FyApplication) mApplication).getCityName();

                // Asks for routes from the device's current coordinates to the house, passing the
                // application's city name and the house address as well.
                final List<NavigationAppLauncher.App> apps = NavigationAppLauncher.findNavigationApps(mApplication,
                        result.getLatitude(), result.getLongitude(),
                        mHouse.getLat(), mHouse.getLng(),
                        city, mHouse.getAddress());
                CorePreferences.DEBUG("Navigation apps found: " + apps.size());
                // With no apps the user sees a toast, and with exactly one it starts at once. Two
                // or more fill a dialog list whose item order matches the apps list.
                if (apps.size() == 0) {
                    Toast.makeText(AddressMapActivity.this, R.string.no_navigation_app, Toast.LENGTH_SHORT).show();
                } else if (apps.size() == 1) {
                    startActivity(apps.get(0).getIntent());
                } else {
                    String[] items = new String[apps.size()];
                    for (int i = 0; i < apps.size(); i++) {
                        items[i] = apps.get(i).getName();
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(AddressMapActivity.this);
                    builder.setItems(items, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int pos) {
                            // The bounds check means a position outside the list does nothing
                            // rather than throwing.
                            if (pos >= 0 && pos < apps.size()) {
                                startActivity(apps.get(pos).getIntent());
                            }
                        }
                    });
                    builder.create().show();
                }
            } else {
                Toast.makeText(AddressMapActivity.this, R.string.text_location_error, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
