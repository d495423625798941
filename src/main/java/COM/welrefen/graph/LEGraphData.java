package COM.welrefen.graph;

import java.awt.Color;

/**
 * One series of an LEFilledGraph: a label, a colour and its samples, oldest first. Only the
 * newest MAX_SAMPLES are kept. Samples may be added from any thread.
 */
public class LEGraphData
{
    static final int MAX_SAMPLES = 2048;

    String m_label;
    Color m_color;
    double[] m_data = new double[MAX_SAMPLES];
    int m_count = 0;

    public LEGraphData(String label, Color color)
    {
	m_label = label;
	m_color = color;
    }

    /**
     * Append a sample, dropping the oldest when the series is full.
     */
    public synchronized void addData(double value)
    {
	// When full, every sample shifts one place left, dropping the oldest; each add then costs
	// MAX_SAMPLES moves.
	if (m_count == MAX_SAMPLES) {
	    System.arraycopy(m_data, 1, m_data, 0, MAX_SAMPLES - 1);
	    m_count--;
	}
	m_data[m_count++] = value;
    }

    /**
     * The newest n samples (fewer when fewer are kept), oldest first.
     */
    synchronized double[] getLast(int n)
    {
	// n is clamped to 0..m_count, so a negative n gives an empty array.
	n = Math.max(0, Math.min(n, m_count));
	double[] last = new double[n];
	System.arraycopy(m_data, m_count - n, last, 0, n);
	return last;
    }
}
