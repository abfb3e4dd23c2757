/*
 * Backs a list of saved scan results, one row per SerializedObjects entry, showing the entry's
 * date and a colored badge that holds the day of the month. getView reuses row views through
 * ViewHolder tags, and SetValue fills each row and wires its clicks. Tapping the date or the badge
 * hands that entry's duplicate list to the SendResult callback. The delete area asks for
 * confirmation before calling deletePosition, and the export area starts ExportTask. ExportTask
 * shows a blocking progress dialog, writes the entry's duplicates as a text log under external
 * storage on a background thread, then reports the result in a dialog that can open the log
 * through a FileProvider.
 */
package com.quavania.newui.support;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.quavania.R;
import com.quavania.constant.Constant;
import com.quavania.util.SerializedObjects;
import com.quavania.wrapper.FileDetails;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DateListAdpter extends BaseAdapter {

    /**
     * Entries are only read by position here; the adapter never adds or removes items itself, so
     * any change to the rows comes through the SendResult callback's owner.
     */
    List<SerializedObjects> list;
    Context context;
    /**
     * Receives row taps and confirmed deletions; the adapter only forwards positions and lists to
     * it.
     */
    SendResult result;

    /**
     * Loaded once in the constructor and applied to each date TextView when its ViewHolder is
     * built, so the asset is not read again for every row.
     */
    Typeface face = null;

    public DateListAdpter(List<SerializedObjects> list, SendResult result, Context context) {
        this.list = list;
        this.context = context;
        this.result = result;

        face = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SerializedObjects getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids carry no meaning for this adapter.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // A new row is inflated only when there is no view to recycle; its holder is kept as
            // the view's tag so reused rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.date_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SetValue(holder, position);
        return convertView;
    }

    private void SetValue(final ViewHolder holder, final int position) {

        // The pattern puts a three-letter English month, a slash, the two-digit day, a slash, then
        // the year, a line break and the 12-hour time with AM/PM, so the date text spans two
        // lines.
        SimpleDateFormat sdf_inst = new SimpleDateFormat("MMM/dd/yyyy \nhh:mm:ss a", Locale.ENGLISH);

        String tempDate = Constant.StringDate(list.get(position).getDate(), sdf_inst);

        holder.date_txt.setText(tempDate);
        // Splitting on "/" gives the month, the two-digit day, and the year with the time, so
        // names[1] is always the day of the month used as the badge text.
        String[] names = tempDate.split("/");

        String shortName = names[1].trim();

        holder.rlv_name_view.setTitleText(shortName + "");

        // The list index is shifted by one so the first row (index 0) maps to the first color in
        // setBgforRoundLatterView.
        setBgforRoundLatterView(holder.rlv_name_view, position + 1);

        holder.date_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResult(position);
            }
        });

        holder.rlv_name_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendResult(position);
            }
        });

        // Deletion needs confirmation; only the positive button calls deletePosition, and the
        // adapter leaves the actual removal to the callback.
        holder.deletelay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);

                builder.setTitle(context.getString(R.string.alert));
                builder.setMessage(context.getString(R.string.are_you_sure_wants_to_delete));
                builder.setPositiveButton(context.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.deletePosition(position);
                        dialog.dismiss();
                    }
                });

                builder.setNegativeButton(context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        holder.exportlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExportToDisk(position);
            }
        });
    }

    /**
     * The export runs in an AsyncTask so file writing stays off the UI thread; the task reads the
     * entry from list by the position captured here.
     */
    protected void ExportToDisk(int position) {
        new ExportTask(context, position).execute();
    }

    /**
     * Caches the row's child views, looked up once per inflated row, so getView can refill a
     * recycled row directly.
     */
    class ViewHolder {
        CardView list_main;
        LinearLayout deletelay, exportlay;
        TextView date_txt;
        RoundedLetterView rlv_name_view;


        public ViewHolder(View v) {
            list_main = (CardView) v.findViewById(R.id.list_main);
            exportlay =  (LinearLayout) v.findViewById(R.id.exportlay);
            deletelay =  (LinearLayout) v.findViewById(R.id.deletelay);
            rlv_name_view = (RoundedLetterView) v.findViewById(R.id.rlv_name_view);
            date_txt = (TextView) v.findViewById(R.id.date_txt);

            date_txt.setTypeface(face);

        }
    }

    /**
     * Passes the whole duplicate list of the tapped entry, not the entry itself, to the callback.
     */
    protected void sendResult(int position) {
        result.sendflag(list.get(position).getDuplicateListLocal());
    }

    /**
     * Picks one of five background colors by the 1-based position, repeating every five rows;
     * positions 1 to 5 map directly and later ones go through position % 5.
     */
    private void setBgforRoundLatterView(RoundedLetterView rlv_name_view, int position) {

        if (position < 6) {
            if (position == 1) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#E65100"));
            } else if (position == 2) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#C51162"));
            } else if (position == 3) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#00BFA5"));
            } else if (position == 4) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#DD2C00"));
            } else if (position ==5) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#00C853"));
            }
        } else {

            // A remainder of 0 maps to the fifth color, so position 10 matches position 5; for
            // example list index 7 becomes position 8, 8 % 5 = 3, giving the third color.
            int newPosition = position % 5;

            if (newPosition == 1) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#E65100"));
            } else if (newPosition == 2) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#C51162"));
            } else if (newPosition == 3) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#00BFA5"));
            } else if (newPosition == 4) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#DD2C00"));
            } else if (newPosition == 0) {
                rlv_name_view.setBackgroundColor(Color.parseColor("#00C853"));
            }
        }
    }

    /**
     * Implemented by the list's owner; sendflag gets a tapped entry's duplicate files,
     * deletePosition gets the confirmed row index.
     */
    public interface SendResult {
        void sendflag(ArrayList<FileDetails> duplicateListLocal);

        void deletePosition(int position);
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread;
     * the fields below carry the dialog, the written path and the outcome between these phases.
     */
    private class ExportTask extends AsyncTask<Void, Void, Void> {

        Context context;
        int position;
        ProgressDialog pd;
        /**
         * Starts false and becomes true only after the bytes are written, so any exception or
         * missing file leads to the failure dialog.
         */
        boolean isWriteSuccess;
        String Filepath = null;

        public ExportTask(Context context, int position) {
            this.context = context;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pd = new ProgressDialog(context);
            pd.setMessage(context.getString(R.string.pleasewait));
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // The file name has second precision, so two exports in the same second share a name
            // and the later one overwrites the earlier file.
            SimpleDateFormat sdf_inst = new SimpleDateFormat("MMM-dd-yyyy-HHmmss", Locale.ENGLISH);

            String tempDate = Constant.StringDate(list.get(position).getDate(), sdf_inst);

            String path2 = null;
            try {
                // The canonical path resolves links; if resolving it throws, the absolute path is
                // used instead.
                path2 = Environment.getExternalStorageDirectory().getCanonicalPath() + "";
            } catch (Exception e) {
                path2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
            }

            String pathdir = path2 + "/DFF";
            File dir = new File(pathdir);
            // mkdir creates one level only, so the DFF folder has to exist before the Logs folder
            // inside it can be made.
            if (!dir.exists()) dir.mkdir();

            String pathLog = path2 + "/DFF/Logs/";

            File dirLog = new File(pathLog);
            if (!dirLog.exists()) dirLog.mkdir();

            Filepath = path2 + "/DFF/Logs/" + tempDate + ".log";

            File file = new File(Filepath);
            // If creation fails the error is only logged; the exists check below then skips
            // writing and the task reports failure.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }


            try {

                if (file.exists()) {

                    ArrayList<FileDetails> dataList = list.get(position).getDuplicateListLocal();

                    StringBuffer buffer = new StringBuffer();

                    // Each duplicate becomes a Name line, a Path line and its group number,
                    // followed by a dashed separator; an empty list writes an empty file that
                    // still counts as a success.
                    for (FileDetails data : dataList) {

                        buffer.append("Name: " + data.getFileName() + "\n" + "Path: " + data.getFilePath() + "\n" + data.getgroupNumber());
                        buffer.append("\n----------------------------------------------\n");
                    }
                    // The text is encoded with the platform's default charset.
                    byte[] data = buffer.toString().getBytes();
                    //write the bytes in file
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(data);
                        isWriteSuccess = true;
                        fos.flush();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Closes the progress dialog opened in onPreExecute before the result dialog appears.
            pd.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            if (isWriteSuccess) {

                // The title and message go through Html.fromHtml so they can be colored and the
                // path underlined.
                builder.setTitle(Html.fromHtml("<font color='#008000'>" + context.getString(R.string.exportsuccessAlert) + "</font>"));

                builder.setMessage(Html.fromHtml(context.getString(R.string.exportedpath) + "<br><br><u><font color='#00008B'>" + Filepath + "</font></u>"));

            } else {

                builder.setTitle(Html.fromHtml("<font color='#FF0000'>" + context.getString(R.string.exportunsuccessAlert) + "</font>"));
                builder.setMessage(context.getString(R.string.exportedpathfails));
            }

            builder.setPositiveButton(context.getString(R.string.ok_alert), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            if (isWriteSuccess) {
                // The Open button is added only after a successful write, since only then does the
                // log file exist.
                builder.setNegativeButton(context.getString(R.string.open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            File file = new File(Filepath);
                            Uri webpage = Uri.parse("www.google.com");
                            // The data set here is replaced by setDataAndType below, which
                            // supplies the content URI and the text/plain type.
                            Intent intent = new Intent(Intent.ACTION_VIEW, webpage);

                            // getUriForFile needs this authority to match a FileProvider declared
                            // by the app, and the read-permission flag lets the receiving viewer
                            // read the content URI.
                            intent.setDataAndType(FileProvider.getUriForFile(context, "com.quavania.fileprovider",file), "text/plain");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // Failures such as no app to handle the intent are only logged; the
                            // dialog is dismissed either way.
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                });

            }

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        }
    }
}
