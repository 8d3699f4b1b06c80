/*
 * Downloads an APK and opens the system installer for it, either quietly with just a toast
 * (downloadAndInstall) or behind an update dialog with a progress dialog (showDownloadDialog).
 * Each APK file is named after the MD5 of its URL plus ".apk". If a valid file already sits at
 * that path, it is installed at once instead of being downloaded again. During a dialog download,
 * the download callback stores the latest percent in the shared progress field, and a Timer posts
 * message 2 every 500 ms so the handler copies that value into the progress dialog. The timer and
 * progressDialog are created when the download starts and are cleared on onDone or onFailure.
 */
package io.virtualapp.update

import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.FileProvider
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import io.virtualapp.AppConstants
import io.virtualapp.R
import io.virtualapp.VApp
import io.virtualapp.network.download.DownloadCallback
import io.virtualapp.network.download.Downloader
import java.io.File
import java.security.NoSuchAlgorithmException
import java.util.Timer
import java.util.TimerTask

class AppUpdater(private val context: Context) {
    /**
     * Created in onStart of a dialog download and cancelled in onDone or onFailure; it drives the
     * periodic progress refresh.
     */
    private var timer: Timer? = null
    /**
     * Non-null only while a dialog download runs; it is nulled on completion or failure so that
     * ticks already queued do nothing.
     */
    private var progressDialog: DownloadProgressDialog? = null
    /**
     * Read together with notification only by handler case 1, which dereferences both with !!, so
     * both must be set before message 1 is posted.
     */
    private var notificationManager: NotificationManager? = null
    //声明通知
    private var notification: Notification? = null
    /**
     * Last percent from onProgress, 0 until the first report; it is written by the download
     * callback and read by the handler on its next tick.
     */
    private var progress: Int = 0
    /**
     * External app files dir joined to AppConstants.apkDir by plain string concatenation; if
     * getExternalFilesDir returns null, the !! throws and the catch falls back to internal
     * filesDir.
     */
    private val downloadDirectory: String
        get() {
            try {
                return VApp.getApp().getExternalFilesDir(null)!!.absolutePath + AppConstants.apkDir
            } catch (e: Exception) {
                e.printStackTrace()
                return VApp.getApp().filesDir.absolutePath + AppConstants.apkDir
            }
        }

    /**
     * Created with no Looper argument, so it handles messages on the looper of the thread that
     * constructed this AppUpdater.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                1//显示通知栏
                -> {
                    Logger.error(progress.toString())
                    // The ticker text is set only once some progress has been reported.
                    if (progress > 0) {
                        notification!!.tickerText = "正在下载"
                    }
                    notification!!.contentView.setTextViewText(R.id.content_view_text1, "下载进度 $progress%")
                    notification!!.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false)
                    //更新正在下载通知
                    notificationManager!!.notify(10, notification)
                }
                2//显示无刷新的下载界面
                -> {
                    Logger.error(progress.toString())
                    // Also guards against ticks queued before onDone or onFailure cleared the
                    // field.
                    if (progressDialog != null) {
                        progressDialog!!.setText("下载进度 $progress%")
                        progressDialog!!.setProgress(progress)
                        // show() runs on every tick, so the progress dialog first appears on the
                        // first tick, which fires with 0 ms delay after download start.
                        progressDialog!!.show()
                    }
                }
            }
        }
    }

    /**
     * 发送一个指定id的Message对象到消息队列
     * @param taskId 任务id
     */
    private fun postMessage(taskId: Int) {
        val msg = Message()
        msg.what = taskId
        // Routing through the handler moves UI work off the Timer thread.
        handler.sendMessage(msg)
    }

    private fun installApkWithProvider(context: Context, file: File) {
        // getUriForFile throws IllegalArgumentException unless a FileProvider with this exact
        // authority is declared and its paths cover the file.
        val authority = VApp.getApp().packageName + ".fileprovider"
        Logger.info("hhh---,provider:$authority")
        val apkUri = FileProvider.getUriForFile(context, authority, file)
        val install = Intent()
        // NEW_TASK is needed because callers may pass the application context rather than an
        // Activity.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        install.action = Intent.ACTION_VIEW
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        install.setDataAndType(apkUri, "application/vnd.android.package-archive")

        // Grants URI access to every activity that can handle this VIEW intent, on top of the read
        // flag carried by the intent.
        val resInfoList = context.packageManager
                .queryIntentActivities(install, PackageManager.MATCH_DEFAULT_ONLY)
        for (resolveInfo in resInfoList) {
            val packageName = resolveInfo.activityInfo.packageName
            context.grantUriPermission(
                    packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(install)
    }

    private fun installApk(context: Context, file: File, finishOld: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            installApkWithProvider(context, file)
        else {
            val intent = Intent()

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.action = Intent.ACTION_VIEW
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive")
            context.startActivity(intent)
        }
    }

    fun downloadAndInstall(url: String) {
        var apkDir = ""
        try {
            apkDir = VApp.getApp().getExternalFilesDir(null)!!.absolutePath + AppConstants.otherApkDir
        } catch (e: Exception) {
            e.printStackTrace()
            apkDir = VApp.getApp().filesDir.absolutePath + AppConstants.otherApkDir
        }

        var apkName = ""
        try {
            // If MD5 is unavailable, apkName stays empty and the path becomes the bare directory.
            apkName = Md5Utils.md5(url) + ".apk"
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        Logger.info("hhh---,path: $apkDir$apkName")
        val apk = File(apkDir + apkName)
        // A file that exists but fails validation is downloaded again over the same path; install
        // runs only from onDone.
        if (apk.exists() && PackageUtils.isValidApk(VApp.getApp(), apk.path)) {
            installApk(VApp.getApp(), apk, false)
        } else {
            Downloader.download(url, apk, object : DownloadCallback() {
                override fun onStart() {
                    Toast.makeText(VApp.getApp(), "开始下载", Toast.LENGTH_SHORT).show()
                }

                override fun onDone() {
                    installApk(VApp.getApp(), apk, false)
                }
            })
        }
    }

    fun showDownloadDialog(imgUrl: String, downloadUrl: String, listener: DownloadListener) {
        // Shadows the parameter, so both the file name and the actual download use the converted
        // key.
        val downloadUrl = UrlUtils.toFileKey(downloadUrl)
        var apkName = ""
        try {
            apkName = Md5Utils.md5(downloadUrl) + ".apk"
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        val pathname = downloadDirectory + apkName
        Logger.error(pathname)
        val apkFile = File(pathname)
        if (!apkFile.parentFile.exists()) {
            apkFile.parentFile.mkdirs()
        }

        // The constructor context must be an Activity, or this cast throws; a finishing Activity
        // returns early without calling onShown.
        val context = context as Activity
        if (context.isFinishing) {
            return
        }
        // Declared before assignment so the click lambda can dismiss this same dialog.
        var dialog: DialogHelper.CommonDialog? = null
        dialog = DialogHelper.createUpdateDialog(context, imgUrl, View.OnClickListener {
            listener.onConfirm()
            if (apkFile.exists() && PackageUtils.isValidApk(it.context, apkFile.path)) {
                installApk(context, apkFile, true)
            } else {
                // onCreate is called by hand so the views exist before the first tick calls
                // setText, which would otherwise fail on its !!.
                progressDialog = DownloadProgressDialog(this@AppUpdater, context, R.style.CustomConfirmDialog)
                progressDialog!!.onCreate(null)
                progressDialog?.setCancelable(false)
                Downloader.download(downloadUrl, apkFile, object : DownloadCallback() {
                    override fun onStart() {
                        super.onStart()
                        Logger.info("start")
                        timer = Timer()
                        //timer开启定时任务，定时任务中执行的是TimerTask类中的run方法
                        //第一个0代表程序开始执行timer的run方法的时间间隔，
                        // 500代表更新UI的周期时间（毫秒）
                        timer!!.schedule(object : TimerTask() {

                            override fun run() {
                                postMessage(2)
                            }
                        }, 0L, 500L)
                    }


                    // The dialog lags by up to one period; for example, 37% reported at 1.2 s
                    // shows at the 1.5 s tick.
                    override fun onProgress(percent: Int, bytesWritten: Long) {
                        super.onProgress(percent, bytesWritten)
                        progress = percent
                    }

                    override fun onFailure() {
                        super.onFailure()
                        Logger.error("onFailure")
                        // Relies on onStart having created the timer first.
                        timer!!.cancel()
                        progressDialog?.dismiss()
                        //已排队的定时消息不再显示对话框
                        progressDialog = null
                    }

                    override fun onDone() {
                        super.onDone()
                        Logger.info("onDone")
                        timer!!.cancel()
                        if (progressDialog != null) {
                            if (progressDialog!!.isShowing)
                                progressDialog!!.dismiss()
                        }
                        progressDialog = null
                        // Installs only after the progress dialog is gone and its field is nulled.
                        installApk(context, apkFile, true)
                    }
                })
            }
            dialog?.dismiss()
        })
        // Back and outside touches cannot close it; only the image click path dismisses it.
        dialog.setCancelable(false)
        dialog.show()
        listener.onShown()
    }

    /**
     * Its views are bound in onCreate, so setProgress and setText work only after onCreate has
     * run.
     */
    class DownloadProgressDialog(private val appUpdater: AppUpdater, context: Context, theme: Int) : Dialog(context, theme) {

        private var imageView: ImageView? = null
        private var textView: TextView? = null
        private var progressBar: ProgressBar? = null


        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.update_dialog)

            initViews()
        }

        private fun initViews() {
            imageView = findViewById(R.id.content_view_image)
            imageView!!.setImageBitmap(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
            textView = findViewById(R.id.content_view_text1)
            progressBar = findViewById(R.id.content_view_progress)
            // With max 100, a percent value maps straight onto the bar.
            progressBar!!.max = 100
        }

        fun setProgress(progress: Int) {
            progressBar!!.progress = progress
        }

        fun setText(txt: String) {
            textView!!.text = txt
        }
    }

    /**
     * onConfirm fires on the image click, before the install-or-download choice; onShown fires
     * right after the update dialog is shown.
     */
    interface DownloadListener {
        fun onConfirm()

        fun onShown()
    }
}
