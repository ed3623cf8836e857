/*
 * Runs the startup sequence. An update check comes first, then the app settings are loaded, then
 * the notification permission is asked for, and finally HomeActivity opens after a delay. Each
 * step is an asynchronous Retrofit call whose callback starts the next step, so the order is
 * fixed. The update reply can show an info dialog, stop the app in maintenance mode, or offer an
 * update that is optional or forced. The settings reply is copied into the static fields of
 * Constant, which later screens such as SearchActivity read for their ad ids.
 */
package com.pc.hikariapp.activities

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PackageManager.NameNotFoundException
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.pc.hikariapp.R
import com.pc.hikariapp.config.Constant
import com.pc.hikariapp.model.appModel.AppModel
import com.pc.hikariapp.model.appModel.ResponseAppModel
import com.pc.hikariapp.retrofit.retrofitclient.ApiClient
import com.pc.hikariapp.selfupdate.model.UpdateModel
import com.pc.hikariapp.ui.home.HomeActivity
import com.pc.hikariapp.utils.Utils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

class SplashActivity : AppCompatActivity() {
    /**
     * Set in onBackPressed and checked when the delay in gotoHome ends, so leaving during the wait
     * stops HomeActivity from being opened.
     */
    private var mIsBackButtonPressed = false
    /**
     * Passed unchanged to Utils.doAfter as the wait before HomeActivity opens.
     */
    private val splashDuration = 2500

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_splash)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }
        // Starts the chain; nothing else runs until the update check answers.
        getSelfUpdate()
    }

    private fun getSelfUpdate() {
        // getResponseApp runs only after this check finds no update record or no newer version, or
        // after the user cancels an optional update. The ad Constants are therefore set only once
        // the update step is settled. An unsuccessful reply is reported as a failure.
        ApiClient.apiService.getSelfUpdate().enqueue(object : Callback<UpdateModel> {
            override fun onResponse(call: Call<UpdateModel>, response: Response<UpdateModel>) {
                if (response.isSuccessful) {
                    val updateModel: UpdateModel = response.body()!!
                    // A false status means there is no update record, and the code goes straight
                    // to loading the settings.
                    if (updateModel.status!!) {
                        val strTitle: String? = updateModel.title
                        val strMessage: String? = updateModel.message
                        val updateLink: String? = updateModel.downloadlink
                        val updatedversioncode: String? = updateModel.versioncode
                        val forceUpdate: Boolean? = updateModel.force
                        val showInfo: Boolean = updateModel.shouldShowInfo!!
                        val blocked: Boolean = updateModel.maintenanceMode!!

                        // Just a warning message
                        if (showInfo) {
                            val alertDialog: AlertDialog.Builder =
                                MaterialAlertDialogBuilder(this@SplashActivity)
                            alertDialog.setTitle(strTitle)
                            alertDialog.setMessage(strMessage)

                            // Max priority, will quit the app
                            if (blocked) {
                                // In maintenance mode the dialog cannot be dismissed, and OK
                                // finishes the activity; the version check below is skipped, so
                                // the startup chain stops here.
                                alertDialog.setCancelable(false)
                                alertDialog.setPositiveButton(
                                    "OK"
                                ) { dialog: DialogInterface?, which: Int -> finish() }
                            } else {
                                // A null listener only closes the info dialog, and startup goes on
                                // to the version check.
                                alertDialog.setPositiveButton("OK", null)
                            }
                            alertDialog.show()
                        }

                        // App is not blocked, check for update
                        if (!blocked) {

                            // Find out the version code of the application
                            val pm = applicationContext.packageManager
                            // If the package lookup fails this stays 0, so any server version code
                            // above 0 counts as newer.
                            var versionCodeInstalled: Long = 0
                            try {
                                val p = pm.getPackageInfo(
                                    applicationContext.packageName,
                                    0
                                )
                                versionCodeInstalled = p.longVersionCode
                            } catch (e: NameNotFoundException) {
                                e.printStackTrace()
                            }

                            // If updated available
                            if (updatedversioncode!!.toInt() > versionCodeInstalled) {
                                // For example, a server versioncode of "42" with installed version
                                // 41 opens the update dialog, while "41" or lower loads the
                                // settings instead.
                                letUpdate(
                                    strTitle,
                                    strMessage,
                                    updateLink,
                                    forceUpdate,
                                    updatedversioncode
                                )
                            } else getResponseApp() // No update available, continue loading the app settings
                        }
                    } else getResponseApp() // No update record, continue loading the app settings
                } else onFailure(call, HttpException(response))
            }

            // Also receives non-2xx replies, which onResponse wraps in HttpException; the dialog
            // only closes itself, so the splash screen stays with no retry.
            override fun onFailure(call: Call<UpdateModel>, error: Throwable) {
                val errorMessage = error.message
                MaterialAlertDialogBuilder(this@SplashActivity)
                    .setTitle("Error")
                    .setMessage(errorMessage)
                    .setPositiveButton("ok") { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                    }
                    .setCancelable(false)
                    .show()
            }
        })
    }

    // Shows the update dialog
    private fun letUpdate(
        strTitle: String?,
        strMessage: String?,
        strDownloadLink: String?,
        forceUpdate: Boolean?,
        versioncode: String?
    ) {
        // Build the dialog
        val alertDialog: AlertDialog.Builder = MaterialAlertDialogBuilder(this)
        // The dialog is created from the builder first, and its title, message and buttons are
        // then set on the AlertDialog instance.
        val alertApplication: AlertDialog = alertDialog.create()

        // Set contents
        alertApplication.setTitle(strTitle)
        alertApplication.setMessage(strMessage)
        // A forced update cannot be dismissed by back or an outside tap; an optional one can.
        alertApplication.setCancelable(!forceUpdate!!)

        // Cancel button, only when the update is optional; back or an outside tap cancels too
        if (!forceUpdate) {
            // Dismissing an optional update through back or an outside tap still moves on to
            // loading the settings.
            alertApplication.setOnCancelListener { getResponseApp() }
            // The label "Cancel" sits in the positive button slot; pressing it skips the update
            // and loads the settings.
            alertApplication.setButton(
                AlertDialog.BUTTON_POSITIVE, "Cancel"
            ) { dialog: DialogInterface?, which: Int ->
                alertApplication.dismiss()
                getResponseApp()
            }
        }

        // Neutral button
        alertApplication.setButton(
            AlertDialog.BUTTON_NEUTRAL, "Play Store"
        ) { dialog: DialogInterface?, which: Int ->
            openInPlayStore()
            // This is the only button on a forced update, so the app cannot get past this dialog
            // without updating.
            Toast.makeText(this@SplashActivity, "open playstore", Toast.LENGTH_SHORT).show()
        }

        alertApplication.show()
    }

    private fun openInPlayStore() {
        // The store page is found by this app's own package name.
        val marketIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
        )
        startActivity(marketIntent)
    }

    private fun getResponseApp() {
        // Loads the app settings. It is reached only once the update step allows startup to
        // continue.
        ApiClient.apiService.getResponseAppModel()
            .enqueue(object : Callback<ResponseAppModel> {
                override fun onResponse(
                    call: Call<ResponseAppModel>,
                    response: Response<ResponseAppModel>
                ) {
                    // A successful reply with a null body or a null list does nothing further, so
                    // the splash screen stays as it is.
                    if (response.isSuccessful) {
                        val body = response.body()
                        val modelList = body?.responseAppModel
                        if (modelList != null) {
                            // An empty list cannot supply settings, so the user is told and OK
                            // finishes the activity.
                            if (modelList.isEmpty()) {
                                MaterialAlertDialogBuilder(this@SplashActivity)
                                    .setTitle("Error")
                                    .setMessage("There no data found!\nPlease wait a moment (or)\n try again later.")
                                    .setPositiveButton("ok") { dialog: DialogInterface, which: Int ->
                                        dialog.dismiss()
                                        finish()
                                    }
                                    .setCancelable(false)
                                    .show()
                            } else {
                                // The settings are stored before the permission step, so Constant
                                // is filled before gotoHome can open HomeActivity.
                                setData(modelList)
                                requestNotificationPermission()
                            }
                        }
                    } else onFailure(call, HttpException(response))
                }

                override fun onFailure(call: Call<ResponseAppModel>, t: Throwable) {
                    val errorMessage = t.message
                    MaterialAlertDialogBuilder(this@SplashActivity)
                        .setTitle("Error")
                        .setMessage(errorMessage)
                        .setPositiveButton("ok") { dialog, _ ->
                            dialog.dismiss()
                        }
                        .setCancelable(false)
                        .show()
                }
            })
    }

    private fun setData(dataAPP: ArrayList<AppModel>) {
        // Only the first entry is used; the caller has already checked that the list is not empty.
        val model: AppModel = dataAPP[0]
        // These are shared static fields, and screens opened later read them for ad ids, on/off
        // switches and the native ad interval.
        Constant.SAVE_ADS_PUB_ID = model.publisherId
        Constant.SAVE_ADS_BANNER_ID = model.bannerAdId
        Constant.SAVE_ADS_BANNER_ON_OFF = model.bannerAd
        Constant.SAVE_ADS_FULL_ON_OFF = model.interstitalAd
        Constant.SAVE_ADS_FULL_ID = model.interstitalAdId
        Constant.SAVE_ADS_CLICK = model.interstitalAdClick
        Constant.SAVE_NATIVE_ADS_ON_OFF = model.nativeAd
        Constant.SAVE_NATIVE_ADS__ID = model.nativeAdId
        Constant.SAVE_NATIVE_ADS__COUNT = model.nativeAdCount
    }

    private fun launchActivity(activity: Class<*>) {
        startActivity(Intent(this, activity))
    }

    private fun gotoHome() {
        // Waits for splashDuration before moving on, so the splash screen stays visible for that
        // time.
        Utils.doAfter(splashDuration) {
            // If back was pressed during the wait, HomeActivity is not opened.
            if (!mIsBackButtonPressed) {
                launchActivity(HomeActivity::class.java)
                // Finishing the splash screen removes it from the back stack, so pressing back in
                // HomeActivity does not return here.
                finish()
            }
        }
    }

    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU), so older devices
        // go straight to gotoHome.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.POST_NOTIFICATIONS), 22)
                // The request is shown without waiting for the user's answer, and the delayed move
                // to HomeActivity starts at the same time, so every branch ends in gotoHome.
                gotoHome()
            } else gotoHome()
        } else  gotoHome()
    }

    override fun onBackPressed() {
        // The flag is set before super so that a pending gotoHome callback sees it even after the
        // activity finishes.
        mIsBackButtonPressed = true
        super.onBackPressed()
    }
}
