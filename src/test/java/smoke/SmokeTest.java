package smoke;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.wellatra.loanking.module.launch.MDLGuideActivity;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void guide() {
        MDLGuideActivity a = Robolectric.buildActivity(MDLGuideActivity.class).setup().get();
        System.out.println("GUIDE " + a.getWindow().getDecorView());
    }
}
