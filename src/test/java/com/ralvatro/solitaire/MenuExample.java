/*
 * Renders the start menu under Robolectric to show its state. Each main button's label is printed
 * with a note when disabled, and the whole window is drawn into a bitmap and saved as a PNG.
 */
package com.ralvatro.solitaire;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric, standing in for the device, launches the menu under the manifest's
 * SolitaireApp, prints its buttons and writes the window to target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuExample {

    @Test
    public void start() throws Exception {
        SolitaireMainActivity menu = Robolectric.buildActivity(SolitaireMainActivity.class).setup().get();
        int[] buttons = {R.id.new_game, R.id.saved_game, R.id.scoreboard, R.id.btnstats, R.id.help, R.id.button_exit};
        for (int id : buttons) {
            Button button = menu.findViewById(id);
            System.out.println(button.getText() + (button.isEnabled() ? "" : " (disabled)"));
        }
        View window = menu.getWindow().getDecorView();
        // NATIVE graphics mode makes this draw real pixels, and the size comes from the laid-out
        // decor view.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        // The target directory must already exist, or FileOutputStream throws; try-with-resources
        // closes the file even if compress fails.
        try (FileOutputStream png = new FileOutputStream("target/menu.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        System.out.println("menu written to target/menu.png");
    }
}
