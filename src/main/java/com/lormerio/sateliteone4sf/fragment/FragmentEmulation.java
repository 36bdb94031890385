/*
 * Shows a simulated satellite-finder compass: a camera preview behind the dials, the saved or live
 * coordinates, the polarization angle and three animated indicators. Location updates recompute
 * the target azimuth and elevation from the selected satellite's longitude, persist the
 * coordinates and refresh the text. Sensor updates turn the compass dial, the azimuth pointer and
 * the elevation marker. Each animation is given the end angle of the previous one, which is kept
 * in a field. initData starts one location listener and one sensor listener, and onStop or
 * onDetach releases them.
 */
package com.lormerio.sateliteone4sf.fragment;

import android.content.Context;
import android.hardware.SensorEvent;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormerio.sateliteone4sf.R;
import com.lormerio.sateliteone4sf.control.SensorControl;
import com.lormerio.sateliteone4sf.persenter.camera.CameraPersenter;
import com.lormerio.sateliteone4sf.persenter.location.LocationPersenter;
import com.lormerio.sateliteone4sf.util.DLog;
import com.lormerio.sateliteone4sf.util.EmulationAnimUtils;
import com.lormerio.sateliteone4sf.util.EmulationUtils;
import com.lormerio.sateliteone4sf.util.MySharePre;
import com.lormerio.sateliteone4sf.util.Utils;

/**
 * 模拟指南针
 */
public class FragmentEmulation extends FragmentParent {

    // ---------------------------- UI control ---------------------------//
    private SurfaceView mEMU_sfw;
    /**
     * Marker moved by the live tilt reading from the sensor callback.
     */
    private ImageView mEMU_elevation_point;
    /**
     * Marker moved to the computed target elevation, so the user can line up the live marker with
     * it.
     */
    private ImageView mEMU_elevation_point_good;

    private ImageView mEMU_img_zimuth;
    // 指向卫星方位角的指针
    private ImageView mEMU_img_pointer;
    private ImageView mEMU_img_base;
    // 经度
    private TextView mEMU_tv_longituteStr;
    // 纬度
    private TextView mEMU_tv_latitudeStr;
    // 极化角
    private TextView mEMU_tv_polarization_value;
    private TextView mEMU_tv_sat_select_name;

    // --------------------------data-----------------------//
    // 精确到小数点后2位
    private static final int ACCURACY_LEN = 2;

    private LocationPersenter mLocationPersenter;
    private SensorControl mSensorControl;

    // 经纬度转换来的方位角
    private double mAzimuthPoint;
    // 转换后的俯仰角
    private double mElevationPoint;

    // 方位角动画，每次上一次的角度
    private float predegree_zimuth_point;
    // 罗盘动画，每次上一次的角度
    private float predegree_zimuth;
    // 俯仰角动画，每次上一次的角度
    private float predegree_elevation;
    // 俯仰角动画，每次上一次的角度 用于绿色线动画
    private float predegree_elevation_two;

    /**
     * Longitude of the satellite picked in preferences. It keeps its previous value when the
     * satellite list is null.
     */
    private double Sat_Longitude;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The layout is inflated without attaching, because onCreateView returns it to the
        // framework.
        View contentView = inflater.inflate(R.layout.layout_emulation, container, false);

        mEMU_tv_latitudeStr = findView(contentView, R.id.emu_tv_dimension);
        mEMU_tv_longituteStr = findView(contentView, R.id.emu_tv_accuracy);

        mEMU_tv_polarization_value = findView(contentView, R.id.emu_tv_polarization_value);
        mEMU_tv_sat_select_name = findView(contentView, R.id.emu_tv_sat_select_name);

        mEMU_img_base = findView(contentView, R.id.emu_img_base);
        mEMU_img_pointer = findView(contentView, R.id.emu_img_pointer);
        mEMU_img_zimuth = findView(contentView, R.id.emu_img_zimuth);
        mEMU_sfw = findView(contentView, R.id.emu_sfw);
        mEMU_elevation_point = findView(contentView, R.id.emu_elevation_point);

        mEMU_elevation_point_good = findView(contentView, R.id.emu_elevation_point_good);

        // Runs after the lookups so that mEMU_sfw is already set. A new camera presenter is
        // created each time the view is built.
        initSurfaceView();

        return contentView;
    }

    @Override
    protected void initData() {
        // initData can be reached through setUserVisibleHint before initView has run, and then the
        // views are still null.
        if (mEMU_tv_sat_select_name == null) {
            return;
        }

        // Index into mSateListFromDB, defaulting to the first entry when nothing has been saved.
        int satPositon = MySharePre.getSharePreInt("find_sat_position", 0);
        if (mSateListFromDB != null) {
            String satName = mSateListFromDB.get(satPositon).getName();
            mEMU_tv_sat_select_name.setText(satName);
        }
        // Both coordinates default to the -101010 marker, so a first run shows that value through
        // the formatters until a fix arrives.
        float latitude = MySharePre.getSharePreFloat("sp_latitude", -101010.0F);
        float longitude = MySharePre.getSharePreFloat("sp_longitude", -101010.0F);

        mEMU_tv_latitudeStr.setText(EmulationUtils.getLatitudeShowStr(latitude));
        mEMU_tv_longituteStr.setText(EmulationUtils.getLongitudeShowStr(longitude));

        if (mSateListFromDB != null) {
            Sat_Longitude = mSateListFromDB.get(satPositon).getSatLongitude();
        }

        // -101010 表示尚未保存过经纬度
        if (longitude != -101010.0F) {
            mAzimuthPoint = EmulationUtils.getAzimuthData(longitude, latitude, Sat_Longitude);
            mElevationPoint = EmulationUtils.getElevationData(longitude, latitude, Sat_Longitude);
        }
        // The float is cast to int, so the -101010.0F default becomes -101010 and setPolAngle
        // blanks the field. A latitude of 39.91 becomes 39.
        setPolAngle(mMainActivity, (int) latitude, (int) Sat_Longitude);
        // The returned end angle is the start of the next animation, as in onLocationChanged.
        predegree_elevation_two = EmulationAnimUtils.startElevationGoodPointAnim(mEMU_elevation_point_good,
                predegree_elevation_two, (float) mElevationPoint);

        // Both init methods return early when their listener already exists, so the repeated calls
        // from onResume and setUserVisibleHint do not register twice.
        initLocation();
        initSensor();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here means the next onResume registers fresh listeners, because clearAll nulls
        // the references the init guards check.
        clearAll();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        clearAll();
    }

    private void initSurfaceView() {
        SurfaceHolder holder = mEMU_sfw.getHolder();
        new CameraPersenter(mMainActivity).setSurfaceHolder(holder).startCallback();
    }

    private void initLocation() {
        DLog.d("------------updateListenerGetLocation");
        if (mLocationPersenter != null) {
            return;
        }
        mLocationPersenter = new LocationPersenter(mMainActivity, new LocationPersenter.LocationCallback() {
            @Override
            public void onLocationChanged(Location location) {
                DLog.i("------------updateListenerGetLocation纬度：" + location.getLatitude());
                DLog.i("------------updateListenerGetLocation经度：" + location.getLongitude());
                // Scaled to ACCURACY_LEN (2) decimal places before use, so the stored and
                // displayed values and the computed angles all use the same precision.
                double latitude = Utils.getDataScale(location.getLatitude(), ACCURACY_LEN);
                double longitude = Utils.getDataScale(location.getLongitude(), ACCURACY_LEN);
                mAzimuthPoint = EmulationUtils.getAzimuthData(longitude, latitude, Sat_Longitude);
                // Saved so that the next initData can compute the angles and fill the text before
                // a new fix arrives.
                MySharePre.setSharePreFloat("sp_latitude", (float) latitude);
                MySharePre.setSharePreFloat("sp_longitude", (float) longitude);

                setPolAngle(mMainActivity, (int) latitude, (int) Sat_Longitude);
                mElevationPoint = EmulationUtils.getElevationData(longitude, latitude, Sat_Longitude);

                mEMU_tv_latitudeStr.setText(EmulationUtils.getLatitudeShowStr(latitude));
                mEMU_tv_longituteStr.setText(EmulationUtils.getLongitudeShowStr(longitude));

                predegree_elevation_two = EmulationAnimUtils.startElevationGoodPointAnim(mEMU_elevation_point_good,
                        predegree_elevation_two, (float) mElevationPoint);
            }
        });
        mLocationPersenter.updateListenerGetLocation();
    }

    private void initSensor() {
        if (mSensorControl != null) {
            return;
        }
        mSensorControl = new SensorControl(mMainActivity, new SensorControl.ISensorCallback() {
            @Override
            public void changeDegree(SensorEvent event) {
                // Index 0 is the heading. It feeds both the dial and the pointer, and the pointer
                // also receives mAzimuthPoint so it can show the target bearing relative to the
                // current heading.
                float degree = event.values[0];
                float degree_ele = event.values[1];
                float degree_pol = event.values[2];

                predegree_zimuth = EmulationAnimUtils.startCompassZimuth(mEMU_img_zimuth, predegree_zimuth, degree);
                predegree_zimuth_point = EmulationAnimUtils.startCompassZimuthPoint(mEMU_img_pointer,
                        predegree_zimuth_point, degree, mAzimuthPoint);
                // Index 1 drives only the live elevation marker. Its target counterpart is
                // animated on location changes instead.
                predegree_elevation = EmulationAnimUtils.startElevationPointAnim(mEMU_elevation_point, predegree_elevation, degree_ele);
            }
        });
    }

    /**
     * 显示极化角，未保存过经纬度时清空显示
     */
    private void setPolAngle(Context context, int latitude, int satLongitude) {
        String polAngleStr = EmulationUtils.getPolAngleDataShowStr(context, latitude, satLongitude);

        // The int sentinel matches the float default after the cast in the callers. The string is
        // computed even when it is then discarded.
        if (latitude == -101010L) {
            mEMU_tv_polarization_value.setText("");
        } else {
            mEMU_tv_polarization_value.setText(polAngleStr);
        }
    }

    private void clearAll() {
        // Resets the baseline so the next target-elevation animation starts from 0 instead of the
        // last angle.
        predegree_elevation_two = 0.0F;
        unRegistAll();
    }

    private void unRegistAll() {
        unRegiseterLocation();
        unRegiseterSensor();
    }

    private void unRegiseterLocation() {
        if (mLocationPersenter != null) {
            // The reference is nulled after unregistering so that initLocation will build a new
            // presenter next time.
            mLocationPersenter.unLocationUpdate();
            mLocationPersenter = null;
        }
    }

    private void unRegiseterSensor() {
        if (mSensorControl != null) {
            mSensorControl.unregister();
            mSensorControl = null;
        }
    }

    @Override
    public void bleConnect(boolean connect) {
    }

    @Override
    public void respondEnterMore(boolean isSetMoreMode) {
    }

    @Override
    public void respondExitMore(boolean isSetMoreMode) {
    }

    @Override
    public void respondStatusEnterMore(long cn, long level, long mer, long ber) {
    }

}
