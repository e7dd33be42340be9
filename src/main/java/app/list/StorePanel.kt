package app.list

import app.billing.Billing
import com.badlogic.gdx.scenes.scene2d.Stage
import framework.BaseGame

/** The store: a list dialog with a row per product of the billing service. */
class StorePanel(private val game: BaseGame) {

  private lateinit var dialog: ListDialogBase

  fun register(dialog: ListDialogBase) {
    this.dialog = dialog
    dialog.titleLabel.setText("STORE")
    dialog.headerLabel.setText("Remove the ads and support the game")
    dialog.emptyLabel.setText("No products available right now.")
    dialog.mainButton.setText("CLOSE")
    dialog.extraButton.setText("RESTORE")
    // Only RESTORE (1) restores purchases. Both buttons close the dialog.
    dialog.onAction = { index -> if (index == 1) Billing.restore().forEach(::grant) }
  }

  /** Opens the store with the products the billing service offers. */
  fun open(stage: Stage) {
    game.prepareStore()
    // The rows are rebuilt on each open, so they show the billing service's current products and
    // prices.
    dialog.items.clear()
    Billing.products().forEach { product ->
      dialog.items.add(ListDialogBase.Item("${product.title}  ${product.price}", "BUY", dialog.skin) {
        if (Billing.purchase(product.id)) grant(product.id)
      })
    }
    dialog.show(stage)
  }

  /**
   * False before register, so close and relayout do nothing until a dialog is registered.
   */
  fun isOpen() = ::dialog.isInitialized && dialog.hasParent()

  fun close() {
    if (isOpen()) dialog.hide()
  }

  /** Lays the open store out again on a resized stage. */
  fun relayout(stage: Stage) {
    // Showing again on the resized stage lays the rows out anew.
    if (isOpen()) dialog.show(stage)
  }

  private fun grant(productId: String) {
    // Products other than REMOVE_ADS grant nothing here.
    if (productId == Billing.REMOVE_ADS) game.settings.setAdFree(true)
  }
}
