package app.themed

import app.config.AppConfig
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.Stage

/**
 * RATE US: asks whether the player enjoys the game; a yes leads to the rating prompt, whose RATE
 * opens the game's store page.
 */
class RatingFlow {

  private lateinit var rate: ThemedDialogBase
  private lateinit var ask: ThemedDialogWithButtons

  fun register(rate: ThemedDialogBase, ask: ThemedDialogWithButtons) {
    this.rate = rate
    this.ask = ask
    ask.headerLabel.setText("RATE US")
    ask.messageLabel.setText("Do you enjoy the game?")
    ask.extraActor.setText("* * * * *")
    ask.extraActor.color = ask.game.gameAssets.lightBlack
    ask.firstButton.setText("NO")
    ask.secondButton.setText("YES")
    // With every answer, onButtonClicked receives page index 1, not the answer.
    ask.index = 1
    // Only YES (1) leads on. The rating prompt opens on the ask dialog's stage, which is still set
    // while onChoice runs.
    ask.onChoice = { choice -> if (choice == 1) rate.show(ask.stage) }
    rate.headerLabel.setText("THANK YOU!")
    rate.messageLabel.setText("Would you rate the game on the store? It helps us a lot.")
    rate.firstButton.setText("RATE")
    rate.secondButton.setText("LATER")
    // Only RATE (0) opens the store page. LATER just closes the prompt.
    rate.onChoice = { choice -> if (choice == 0) Gdx.net.openURI(AppConfig.storePageUrl()) }
  }

  fun show(stage: Stage) {
    ask.show(stage)
  }

  /** Back closes an open prompt, as its NO or LATER would; false when none is open. */
  fun handleBack(): Boolean {
    if (ask.hasParent()) {
      // Back on the ask dialog reports NO to onButtonClicked but skips onChoice, so the rating
      // prompt does not follow.
      ask.onButtonClicked(ask.firstButton, ask.index)
      ask.hide()
      return true
    }
    if (rate.hasParent()) {
      // Back on the rating prompt skips onChoice, so the store page is not opened.
      rate.hide()
      return true
    }
    return false
  }

  fun relayout(stage: Stage) {
    // Showing again on the new stage lays the open prompt out for the resized stage.
    if (ask.hasParent()) ask.show(stage)
    if (rate.hasParent()) rate.show(stage)
  }
}
