/*
 * Lists the files saved under the app's external Downloads directory, in a BlueButton subfolder
 * named after the toolbar title, and shows their names in a list. Tapping a row reads that file's
 * text and opens it in a web view screen. The file array and the name list are filled in the same
 * order, so a row position indexes the matching file.
 */
package edu.ralritor.mobile.ui.bluebutton

import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.AdapterView
import dagger.android.AndroidInjection
import edu.ralritor.mobile.R
import edu.ralritor.mobile.databinding.ActivityDownloadRecordsBinding
import edu.ralritor.mobile.ui.base.BaseInjectionActivity
import java.io.File
import java.util.ArrayList

class DownloadRecordsActivity : BaseInjectionActivity() {


    lateinit var adapter: DownloadRecordsListAdapter

    private lateinit var binding: ActivityDownloadRecordsBinding


    private lateinit var downloadRecordsList: Array<File>

    /**
     * Returns an empty array when listFiles gives null, for example when the folder does not
     * exist, so the screen shows an empty list instead of failing.
     */
    private fun listDownloadRecords(): Array<File> {
        val files = File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "BlueButton/${getToolbarTitle()}/")
        return files.listFiles()?: emptyArray()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //Initialize Dagger
        AndroidInjection.inject(this)
        // Injection runs before super.onCreate so that injected members are ready before the base
        // activity sets itself up.
        super.onCreate(savedInstanceState)

        binding = ActivityDownloadRecordsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setToolbarTitle(getString(R.string.bb_download_records_title), true)
        // This must come after setToolbarTitle, because the folder path is built from the current
        // toolbar title.
        downloadRecordsList = listDownloadRecords()
        val downloadRecords = ArrayList<String>()
        //Add Blue Button record file names to list

        for (i in downloadRecordsList.indices) {
        downloadRecords.add(downloadRecordsList[i].name )
        }

        //Instantiate Adapter
        adapter = DownloadRecordsListAdapter(this)
        adapter.downloadRecordsList = downloadRecords

        //Set on Item Clicklistener
        binding.downloadRecordsList.apply {
            adapter = this@DownloadRecordsActivity.adapter
            setOnItemClickListener { adapterView, view, i, l ->
                onRecordClicked(adapterView, view, i, l)
            }
        }
        setupHandler()
    }

    private fun onRecordClicked(adapterView: AdapterView<*>, view: View, i: Int, l: Long) {
        val htmlFile = downloadRecordsList[i].readText()
        // The title passed on is the file name without its last extension, so "summary.html"
        // becomes "summary".
        startActivity(webViewIntent(htmlFile, downloadRecordsList[i].name.substringBeforeLast(".")))
    }
}
