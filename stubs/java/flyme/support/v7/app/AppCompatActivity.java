// Stand-in for the Flyme support AppCompatActivity: the androidx AppCompatActivity whose support action bar is the Flyme ActionBar.
package flyme.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {

    private ActionBar flymeActionBar;

    @Override
    public ActionBar getSupportActionBar() {
        androidx.appcompat.app.ActionBar bar = super.getSupportActionBar();
        if (bar == null) {
            return null;
        }
        if (flymeActionBar == null || flymeActionBar.getWrapped() != bar) {
            flymeActionBar = new ActionBar(this, bar);
        }
        return flymeActionBar;
    }
}
