/*
 * Returns the filter choices to the calling screen. It reads the adapter's selected strings; an
 * empty selection only shows a prompt toast, otherwise the list goes into the result intent under
 * the key "list" with RESULT_OK and the activity finishes.
 */
package com.cyririo.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class FilterHandbookConfirmClickListener implements View.OnClickListener {
    final FilterHandbookActivity activity;

    FilterHandbookConfirmClickListener(FilterHandbookActivity activity){this.activity = activity;}

    @Override
    public void onClick(View view) {
        ArrayList<String> result = activity.adapter.getSelected();
        if(result.size() <= 0){
            Toast.makeText(activity, "请选择筛选条件", Toast.LENGTH_SHORT).show();
        }else{
            System.out.println(result);
            Intent intent = new Intent();
            intent.putStringArrayListExtra("list", result);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }
}
