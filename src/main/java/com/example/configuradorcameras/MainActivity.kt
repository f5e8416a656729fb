/*
 * Sets up the whole app at start. It opens the Room database with the 3→4 and 4→5 migrations,
 * builds the camera, Pushover, email and APK update dependencies from BuildConfig values, and
 * hands them to the view model factory before showing the Compose screen. The activity is also the
 * GPS and rotation-vector listener: each fix and each heading in degrees goes to the view model.
 * Both listeners are removed in onDestroy.
 */
package com.example.configuradorcameras

import android.Manifest
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.lifecycle.ViewModelProvider
import androidx.room.Room
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The activity implements both listener interfaces, so registration and removal pass `this`.
 */
class MainActivity : ComponentActivity(), LocationListener, SensorEventListener {
    private lateinit var viewModel: CameraConfigViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A stored database at an older version opens only if these migrations chain from its
        // version up to the current one. Otherwise Room refuses to open it.
        val database = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "configurador.db")
            .addMigrations(AppDatabase.MIGRATION_3_4, AppDatabase.MIGRATION_4_5)
            .build()
        // The repository starts with the default IP of a fresh CameraConfigUiState.
        val cameraRepository = CameraRepository(CameraConfigUiState().ip)
        val pushoverService = Retrofit.Builder()
            .baseUrl(BuildConfig.PUSHOVER_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(PushoverService::class.java)
        val emailSender = EmailSender(
            BuildConfig.SMTP_HOST, BuildConfig.SMTP_PORT, BuildConfig.SMTP_USER,
            BuildConfig.SMTP_PASSWORD, BuildConfig.SMTP_FROM, BuildConfig.SMTP_TO
        )
        val pushoverRepository = PushoverRepository(
            applicationContext, pushoverService, database.notificationDao(), cameraRepository, emailSender
        )
        // The factory is used only when the provider has no view model stored for this activity. A
        // recreated activity gets the existing instance back.
        val factory = CameraConfigViewModelFactory(cameraRepository, pushoverRepository, ApkUpdateRepository(applicationContext))
        viewModel = ViewModelProvider(this, factory)[CameraConfigViewModel::class.java]
        setContent { MaterialTheme { CameraConfigScreen(viewModel) } }
        val sensors = getSystemService(SENSOR_SERVICE) as SensorManager
        // Devices without a rotation-vector sensor get no listener, and the azimuth is then never
        // updated.
        sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.let {
            sensors.registerListener(this, it, SensorManager.SENSOR_DELAY_UI)
        }
        // This must come after viewModel is assigned, because a last known fix is forwarded to
        // viewModel at once and the lateinit field would otherwise be unset.
        startLocationUpdates()
    }

    /**
     * Without the permission, this asks for it and returns. onRequestPermissionsResult calls back
     * here once it is granted.
     */
    private fun startLocationUpdates() {
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 1)
            return
        }
        val locations = getSystemService(LOCATION_SERVICE) as LocationManager
        // Pushes any cached GPS fix right away so a position exists before the first live update.
        locations.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let(::onLocationChanged)
        // Updates arrive at most every 5000 ms and only after at least 5 m of movement.
        locations.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5_000L, 5f, this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is ever requested, so only the first result is checked. A denial
        // leaves location off and does not ask again.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startLocationUpdates()
    }

    override fun onLocationChanged(location: Location) = viewModel.onLocationChanged(location.latitude, location.longitude)

    /**
     * Turns the rotation vector into a 3×3 rotation matrix and then into orientation angles.
     * orientation[0] is the azimuth in radians from -π to π.
     */
    override fun onSensorChanged(event: SensorEvent) {
        val rotation = FloatArray(9)
        val orientation = FloatArray(3)
        SensorManager.getRotationMatrixFromVector(rotation, event.values)
        SensorManager.getOrientation(rotation, orientation)
        // Shifts the heading into 0–360. For example, -90° gives (-90 + 360) % 360 = 270, and 90°
        // gives 450 % 360 = 90.
        viewModel.onAzimuthChanged((Math.toDegrees(orientation[0].toDouble()).toFloat() + 360f) % 360f)
    }

    /**
     * Accuracy changes are ignored; every reading is used.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit

    /**
     * Both removals run even if location updates were never started, as happens when permission
     * was denied.
     */
    override fun onDestroy() {
        (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        (getSystemService(LOCATION_SERVICE) as LocationManager).removeUpdates(this)
        super.onDestroy()
    }
}
