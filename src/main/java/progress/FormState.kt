package progress

/** How far the user got with the consent form. */
enum class FormState { NOT_STARTED, STARTED, COMPLETED }
