/*
 * Builds and shows the app's modal dialogs from a stateless companion object: plain alerts, a
 * custom rating dialog, a date picker, a list of choices and a payment-method chooser. The alert
 * variants (error, connection error, delete, permission, block, save) all pass string resource ids
 * to showDialog, where 0 means "leave this button out". Results go back to callers through
 * DialogInterface click listeners or the three listener interfaces declared at the end. The rating
 * dialog instead writes to AppState and sends the rating through UserInteractor. Only showDialog
 * catches and logs exceptions; the other methods let them propagate.
 */
package com.alvira.datingapp.date

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.util.Log
import android.view.ViewGroup
import android.view.Window
import android.widget.DatePicker
import android.widget.RatingBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.appogee.mdates.R
import com.alvira.datingapp.api.model.PaymentMethod
import com.alvira.datingapp.chat.UserInteractor
import com.alvira.datingapp.network.error.ErrorMessageException
import com.alvira.datingapp.state.AppState
import com.alvira.datingapp.views.adapters.PaymentMethodAdapter
import java.util.Calendar

class DialogUtils {
    
    companion object {
        /**
         * Title and message ids are required. Each button is added only when its id is non-null
         * and positive, so the default 0 drops that button and ignores its listener. A button with
         * a null listener only dismisses the dialog. Any exception while building or showing, such
         * as an invalid resource id, is logged and swallowed, so the caller gets no signal that
         * nothing appeared.
         */
        fun showDialog(context: Context,
                       @StringRes titleRes: Int,
                       @StringRes messageRes: Int,
                       @StringRes positiveText: Int? = 0,
                       positiveListener: DialogInterface.OnClickListener? = null,
                       @StringRes negativeText: Int? = 0,
                       negativeListener: DialogInterface.OnClickListener? = null,
                       @StringRes neutralText: Int? = 0,
                       neutralListener: DialogInterface.OnClickListener? = null) {
            try {
                val builder = AlertDialog.Builder(context)
                builder.setTitle(context.getString(titleRes))
                builder.setMessage(context.getString(messageRes))
                if (positiveText != null && positiveText > 0) {
                    builder.setPositiveButton(positiveText, positiveListener)
                }
                if (negativeText != null && negativeText > 0 ) {
                    builder.setNegativeButton(negativeText, negativeListener)
                }
                // cancelling the dialog is forwarded to the negative listener
                negativeListener?.let { cancelListener ->
                    builder.setOnCancelListener {
                        // The cancel callback reports BUTTON_NEGATIVE, so a shared listener cannot
                        // tell a back press or outside tap from a tap on the negative button.
                        // Cancelling is forwarded even when negativeText is 0 and no negative
                        // button is shown.
                        cancelListener.onClick(it, DialogInterface.BUTTON_NEGATIVE)
                    }
                }
                if (neutralText != null && neutralText > 0) {
                    builder.setNeutralButton(neutralText, neutralListener)
                }
                builder.show()
            } catch (e: Exception) {
                Log.e("DialogUtils", "Cannot create Dialog: $e")
            }
        }

        /**
         * Shows an OK button without a listener and no negative button. A neutral support button
         * opens the support contact flow.
         */
        fun showError(context: Context) {
            showDialog(context, R.string.hoppla, R.string.default_err_text,
                    R.string.ok, null, 0, null,
                    R.string.support, DialogInterface.OnClickListener { _, _ ->
                IntentUtil.instance.contactSupport(context)
            })
        }

        fun showRatingDialog(context: Context) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_rating)
            dialog.setCanceledOnTouchOutside(true)
            // "No" turns off future prompts and persists that choice with save(). "Later" below
            // only dismisses, so the flag is unchanged and the prompt can appear again.
            dialog.findViewById<TextView>(R.id.btno).setOnClickListener {
                val appState = AppState.Companion.get(context)
                appState.ratingData.setCanShowDialog(false)
                appState.save()
                dialog.dismiss()
            }
            dialog.findViewById<TextView>(R.id.btlater).setOnClickListener {
                dialog.dismiss()
            }
            val rateButton = dialog.findViewById<TextView>(R.id.btrate)
            val bar = dialog.findViewById<RatingBar>(R.id.rateBar)
            // Captured by both the Rate click handler and the bar listener. While it is false,
            // taps on Rate do nothing.
            var rated = false
            rateButton.setOnClickListener {
                if (rated) {
                    val appState = AppState.Companion.get(context)
                    appState.ratingData.setCanShowDialog(false)
                    // bar.rating is a Float and toInt truncates it, so 3.5 stars is stored as 3.
                    appState.ratingData.rating = bar.rating.toInt()
                    appState.save()
                    dialog.dismiss()
                    val userInteractor = UserInteractor(context)
                    // AppState is saved before sendRating is called, so the rating is kept locally
                    // whatever the send does.
                    userInteractor.sendRating(appState.ratingData.rating, null)
                }
            }
            bar.onRatingBarChangeListener = object : RatingBar.OnRatingBarChangeListener {
                override fun onRatingChanged(ratingBar: RatingBar?, value: Float, fromUser: Boolean) {
                    // Only user-initiated changes above zero enable Rate. Once set, rated stays
                    // true even if the user drags the bar back to zero.
                    if (fromUser && value > 0) {
                        rated = true
                        rateButton.setTextColor(ContextCompat.getColor(context, R.color.accent))
                    }
                }
            }
            // The placeholder string is compiled as a regex, so its metacharacters act as pattern
            // syntax. Every match is replaced, and "$" or "\" in the app name would be read as
            // replacement syntax.
            dialog.findViewById<TextView>(R.id.title).text = context.getString(R.string.rate_app_title).replace(Regex(context.getString(R.string.placeholder_app_name)), context.getString(R.string.app_name))
            dialog.findViewById<TextView>(R.id.text).text = context.getString(R.string.rate_app_text).replace(Regex(context.getString(R.string.placeholder_app_name)), context.getString(R.string.app_name))
            rateButton.text = context.getString(R.string.rate_app_bt_rate).replace(Regex(context.getString(R.string.placeholder_app_name)), context.getString(R.string.app_name))
            dialog.show()
        }

        /**
         * Passing 0 for the negative and neutral texts leaves a single OK button.
         */
        fun showConnectionError(context: Context) {
            showDialog(context, R.string.connection_error_title, R.string.connection_error_text,
                    R.string.ok, null, 0, null, 0, null)
        }
        
        /**
         * cancelListener also runs when the dialog is cancelled, through showDialog's cancel
         * forwarding.
         */
        fun showDeleteDialog(context: Context,
                             deleteListener: DialogInterface.OnClickListener,
                             cancelListener: DialogInterface.OnClickListener) {
            showDialog(context, R.string.chat_delete, R.string.chat_delete_text, R.string.delete,
                    deleteListener, R.string.cancel, cancelListener)
        }

        /**
         * The Cancel button has no listener, so cancelling the dialog triggers nothing.
         */
        fun showPermissionDialog(context: Context) {
            showDialog(context, R.string.permission_needed, R.string.permission_needed_location,
                    R.string.settings, DialogInterface.OnClickListener { _, _ ->
                IntentUtil.instance.openAppSettings(context)
            }, R.string.cancel)
        }
        
        /**
         * ErrorMessageException leads to the connection-error dialog; any other exception, or
         * null, leads to the generic error dialog.
         */
        fun showExceptionDialog(context: Context, e: Exception?) {
            if (e is ErrorMessageException) {
                showConnectionError(context)
            } else {
                showError(context)
            }
        }
        
        /**
         * The Cancel button has no listener, so cancelling or declining only dismisses the dialog.
         */
        fun showBlockDialog(context: Context, blockListener: DialogInterface.OnClickListener) {
            showDialog(context, R.string.block, R.string.block_user_question, R.string.ok, 
                    blockListener, R.string.cancel)
        }
        
        /**
         * The "no" listener also runs on a back press or an outside tap, so it cannot tell these
         * apart from an explicit "no".
         */
        fun showSaveDialog(context: Context,
                           saveListener: DialogInterface.OnClickListener,
                           cancelListener: DialogInterface.OnClickListener) {
            showDialog(context, R.string.save_changed, R.string.save_changed_text, R.string.yes,
                    saveListener, R.string.no, cancelListener)
        }
        
        /**
         * A non-blank date is parsed in FRONTEND_DATE_SHORT format. A blank one starts the picker
         * at today's month and day, 25 years earlier. Calendar.MONTH is zero-based, and so is
         * DatePickerDialog's month argument, so it is passed as is.
         */
        fun showDatePicker(context: Context, frontendDate: String, listener: DateListener) {
            val calendar = Calendar.getInstance()
            if (!frontendDate.isBlank()) {
                calendar.timeInMillis = DateUtils.getMillis(frontendDate, DateFormatType.FRONTEND_DATE_SHORT)
            } else {
                calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 25)
            }
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val day = calendar.get(Calendar.DAY_OF_MONTH)

            val datePickerDialog = DatePickerDialog(context, object : DatePickerDialog.OnDateSetListener {
                override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
                    // Reuses the same calendar and sets the time of day to 00:00:00. The result is
                    // formatted back to FRONTEND_DATE_SHORT, the same format the method accepts.
                    calendar.set(year, month, day, 0, 0, 0)
                    listener.onDateSelected(DateUtils.formatDate(context, calendar.timeInMillis, DateFormatType.FRONTEND_DATE_SHORT))
                }
            }, year, month, day)
            datePickerDialog.show()
        }

        /**
         * The listener receives the tapped label, not its index, so duplicate labels cannot be
         * told apart. AlertDialog dismisses itself after an item is tapped.
         */
        fun showChoiceDialog(context: Context,
                             title: String,
                             buttons: ArrayList<String>,
                             listener: ItemListener) {
            val builder = AlertDialog.Builder(context)
            builder.setTitle(title)
            val items = buttons.toTypedArray()
            builder.setItems(items, DialogInterface.OnClickListener { dialog, which ->
                if (which < items.size) {
                    listener.onItemSelected(items[which])
                }
            })
            val dialog: AlertDialog = builder.create()
            dialog.show()
        }

        fun showPaymentMethods(context: Context, data: List<PaymentMethod>, listener:
        MethodListener) {
            val dialog = Dialog(context)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(R.layout.dialog_choose_payment_method)
            dialog.setCanceledOnTouchOutside(true)
            val methodsList = dialog.findViewById<RecyclerView>(R.id.methodsListView)
            // A span count of 1 lays the methods out as a single column.
            val layoutManager = GridLayoutManager(context, 1)
            methodsList.layoutManager = layoutManager
            methodsList.adapter = PaymentMethodAdapter(context, data,
                    object : PaymentMethodAdapter.PaymentMethodListener {
                        // The caller is notified before the dialog is dismissed, so selecting a
                        // method always closes the chooser.
                        override fun onMethodSelected(method: PaymentMethod) {
                            listener.onMethodSelected(method)
                            dialog.dismiss()
                        }

                    })
            // Sets the window to full width with wrapped height. This happens after setContentView
            // and before show, so the size applies when the dialog first appears.
            dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.show()
        }

        /**
         * onDateSelected receives the chosen date as a FRONTEND_DATE_SHORT string.
         */
        interface DateListener {
            fun onDateSelected(date: String)
        }
        
        interface ItemListener {
            fun onItemSelected(item: String)
        }

        interface MethodListener {
            fun onMethodSelected(method: PaymentMethod)
        }
    }
}
