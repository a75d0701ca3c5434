/*
 * Builds a full-width popup that shows a project name and a work name as labels, with a text field
 * and cancel and submit buttons. Cancel closes the popup by itself. Submit passes the click to the
 * listener the caller supplied, and because the field is stored as the submit button's tag, that
 * listener can reach the typed text through the clicked view.
 */
package com.lannotix.zyfpapp.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lannotix.zyfpapp.R;
import com.lannotix.zyfpapp.util.BasePopupWindow;

/**
 * @ClassName: AddProcessPopWindow
 * @Description: 添加实施过程PopWindow
 */
public class AddProcessPopWindow extends BasePopupWindow {

	private LayoutInflater inflater;
	private Button cancle;
	private Button submit;
	private TextView project_name;
	private TextView work_name;
	private EditText content_edit;
	private String projectName;
	private String workName;

	public AddProcessPopWindow(Context context, String projectName, String workName, View.OnClickListener listener) {
		super(context);
		inflater = LayoutInflater.from(context);
		this.projectName = projectName;
		this.workName = workName;
		// init copies projectName and workName into the labels, so both must be assigned before it
		// runs.
		init(listener);
	}

	private void init(View.OnClickListener listener) {
		View view = inflater.inflate(R.layout.popupwindow_add_process, null);
		submit = (Button) view.findViewById(R.id.submit);
		cancle = (Button) view.findViewById(R.id.cancle);
		project_name = (TextView) view.findViewById(R.id.project_name);
		work_name = (TextView) view.findViewById(R.id.work_name);
		content_edit = (EditText) view.findViewById(R.id.content_edit);
		// Appending an empty string shows a null name as the text "null" instead of failing.
		project_name.setText(projectName + "");
		work_name.setText(workName + "");
		cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AddProcessPopWindow.this.dismiss();
			}
		});

		// the submit listener reads the input from the tag
		submit.setTag(content_edit);
		submit.setOnClickListener(listener);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Color value 0 is fully transparent, so the window gets a background without covering the
		// layout's own look.
		ColorDrawable dw = new ColorDrawable(0);
		setBackgroundDrawable(dw);
	}
}
