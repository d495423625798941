package COM.welrefen.graph;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LEFilledGraphTest
{
    @Test
    public void scaleCopesWithZeroMaximumAndValuesAboveIt()
    {
	// No data and a 0 maximum: a unit scale, never a division by zero.
	assertEquals(1.0, LEFilledGraph.ScaleTop(0.0, new double[][] { {}, {} }), 0.0);
	assertEquals(1.0, LEFilledGraph.ScaleTop(0.0, new double[][] { { 0, 0 } }), 0.0);
	// ValueToY(value, top, y, height): value 0 maps to the bottom edge, 10 + 100 = 110.
	assertEquals(110, LEFilledGraph.ValueToY(0.0, 1.0, 10, 100));

	// The maximum is the top unless a sample shown is higher.
	assertEquals(10.0, LEFilledGraph.ScaleTop(10.0, new double[][] { { 2, 4 }, { 1 } }), 0.0);
	assertEquals(12.0, LEFilledGraph.ScaleTop(10.0, new double[][] { { 2, 12 }, { 1 } }), 0.0);
	assertEquals(10, LEFilledGraph.ValueToY(12.0, 12.0, 10, 100));
	// 6 is half of a top of 12: 10 + 100 - 50 = 60.
	assertEquals(60, LEFilledGraph.ValueToY(6.0, 12.0, 10, 100));

	// Nothing is drawn outside the plot.
	assertEquals(10, LEFilledGraph.ValueToY(50.0, 12.0, 10, 100));
	assertEquals(110, LEFilledGraph.ValueToY(-3.0, 12.0, 10, 100));
    }

    @Test
    public void dataKeepsTheNewestSamplesInOrder()
    {
	LEGraphData d = new LEGraphData("x", null);
	for (int i = 0; i < LEGraphData.MAX_SAMPLES + 3; i++)
	    d.addData(i);
	double[] last = d.getLast(2);
	assertEquals(2, last.length);
	// After MAX_SAMPLES + 3 additions of 0, 1, 2 and so on, the two newest are MAX_SAMPLES + 1 and
	// MAX_SAMPLES + 2, oldest first.
	assertEquals(LEGraphData.MAX_SAMPLES + 1, last[0], 0.0);
	assertEquals(LEGraphData.MAX_SAMPLES + 2, last[1], 0.0);
	// Asking for more than are kept returns all MAX_SAMPLES; the first three samples, 0 to 2, were
	// dropped, so the oldest kept is 3.
	assertEquals(LEGraphData.MAX_SAMPLES, d.getLast(1 << 20).length);
	assertEquals(3.0, d.getLast(1 << 20)[0], 0.0);
    }
}
