package dialog

/** The user's answer to the statement dialog of StatementDialogHelper. */
interface StatementDialogListener {
    fun onAgree()

    fun onDisagree()
}
