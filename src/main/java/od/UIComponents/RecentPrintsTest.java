/*
 * Holds one JUnit test method, getListOfMostPopularPrints, whose body is empty.
 */
package od.UIComponents;

import org.junit.Test;

class RecentPrintsTest {

    @Test
    public void getListOfMostPopularPrints() {
    }
}
