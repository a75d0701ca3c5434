// Stand-in for the video-call layer's dialogs: plain AlertDialogs. 4 = call this user? (OK sends the
// request), 1 = calling… (cancel ends the call), 2 = incoming call (accept / refuse), 3 = link lost.
package com.bairuitech.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.bussinesscenter.BussinessCenter;

public class DialogFactory {

    private static int currentDialogId;
    private static Dialog currentDialog;

    /** userId: the other party (for 3, unused). */
    public static Dialog getDialog(int dialogId, final int userId, Activity context) {
        final BussinessCenter center = BussinessCenter.getBussinessCenter();
        String name = center.getUserName(userId);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        switch (dialogId) {
            case 4:
                builder.setMessage("与 " + name + " 进行视频通话？")
                        .setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                center.videoCallControl(AnyChatCoreSDK.VIDEOCALL_REQUEST, userId, 0);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BussinessCenter.sessionItem = null;
                            }
                        });
                break;
            case 1:
                builder.setMessage("正在呼叫 " + name + "…")
                        .setCancelable(false)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                center.videoCallControl(AnyChatCoreSDK.VIDEOCALL_FINISH, userId, 0);
                            }
                        });
                break;
            case 2:
                builder.setMessage(name + " 请求与您视频通话")
                        .setCancelable(false)
                        .setPositiveButton("接受", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                center.videoCallControl(AnyChatCoreSDK.VIDEOCALL_REPLY, userId, 0);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BussinessCenter.sessionItem = null;
                                center.videoCallControl(AnyChatCoreSDK.VIDEOCALL_REPLY, userId,
                                        AnyChatCoreSDK.ERROR_REFUSED);
                            }
                        });
                break;
            case 3:
                builder.setMessage("与视频服务器的连接已断开，正在重新连接…")
                        .setNegativeButton("确定", null);
                break;
            default:
                break;
        }
        currentDialogId = dialogId;
        currentDialog = builder.create();
        return currentDialog;
    }

    public static int getCurrentDialogId() {
        return currentDialogId;
    }

    /** Closes the calling (1) or incoming-call (2) dialog if it is still open, as the call ended. */
    public static void dismissCallDialog() {
        if (currentDialog != null && currentDialog.isShowing()
                && (currentDialogId == 1 || currentDialogId == 2)) {
            currentDialog.dismiss();
        }
    }
}
