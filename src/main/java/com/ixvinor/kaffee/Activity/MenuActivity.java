package com.ixvinor.kaffee.Activity;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.ixvinor.kaffee.Utils.Utils;

/**
 * Screens whose action bar menu lists Utils.getMenuArray. Each item's id is its position, so a pick
 * starts Utils.getDestionationMenuClass of that position, or nothing on the screen already shown.
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        String[] menuArray = Utils.getMenuArray(this);
        for (int i = 0; i < menuArray.length; i++) {
            menu.add(Menu.NONE, i, i, menuArray[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Class<?> destination = Utils.getDestionationMenuClass(this, item.getItemId());
        if (destination != null) {
            startActivity(new Intent(this, destination));
        }
        return true;
    }
}
