// Host for running the app the way a phone's launcher does, under Robolectric (the phone's
// stand-in): starts the movie site stand-in, lets Robolectric create App from the manifest (it
// reads the database file that firebase.database.file names), starts the manifest's launcher
// activity, lets the first pages load and prints what the main screen shows. Run it with the
// README's start command; the test run leaves it out.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;

import com.ralvitra.App;
import com.ralvitra.R;
import com.ralvitra.entity.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Site site = Site.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            Activity act = Robolectric.buildActivity(launcher, launch).setup().get();
            long end = System.currentTimeMillis() + 20000;
            while ((App.moviesByLatest.isEmpty() || App.moviesByPopular.isEmpty()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Toolbar: " + ((Toolbar) act.findViewById(R.id.act_main_tb)).getTitle());
            print(app.getString(R.string.act_main_latest), App.moviesByLatest);
            print(app.getString(R.string.act_main_popular), App.moviesByPopular);
        } finally {
            site.stop();
        }
    }

    private static void print(String tab, List<Movie> movies) {
        System.out.println(tab + " tab (" + movies.size() + " movies):");
        for (Movie movie : movies) {
            System.out.println("  " + movie.title + " | " + movie.quality + " | " + movie.runtime + " min");
        }
    }
}
