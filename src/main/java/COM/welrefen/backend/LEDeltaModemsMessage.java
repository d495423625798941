/*
 * Collects the values of one modem from a single delta push: LEDeltaFactory creates it for class
 * 196608, LEEntityFactory.dispatch hands each index and value pair to setAttribute, and observers
 * of the host name read it once dispatch ends. Each value but the state has a flag telling whether
 * this push carried it, so a reader can tell a changed value from the field's default.
 */
package COM.welrefen.backend;

import COM.welrefen.util.LEDebug;

/**
 * Holds the changed values of one modem from a delta update (class 196608). Attribute indexes
 * (those of LEMonModemsMessage): 2 state, 5 receive rate, 6 transmit rate, 7 receive count,
 * 8 transmit count, 9 renegotiations, 10 retrains, 275 board; other indexes are ignored. The
 * state has no changed flag: readers always take it, so every delta carries it.
 */
public class LEDeltaModemsMessage extends LEEntityMessage
{
    /**
     * Stays 0 when a push lacks index 2, since no flag marks it.
     */
    int     m_state;
    /**
     * Rates are kept as the router's text, unparsed; "" until a push carries one.
     */
    String  m_rxRate = "";
    String  m_txRate = "";
    long    m_rxCount;
    long    m_txCount;
    long    m_renegotiate;
    long    m_retrain;

    /**
     * Each flag turns true only in setAttribute, once its value is stored; a fresh message has all
     * six false.
     */
    boolean m_rxRateChanged = false;
    boolean m_txRateChanged = false;
    boolean m_rxCountChanged = false;
    boolean m_txCountChanged = false;
    boolean m_renegotiateChanged = false;
    boolean m_retrainChanged = false;

    LEDeltaModemsMessage(int correlator, String mid)
    {
        super(correlator, mid);
    }

    public int getState()
    {
        return m_state;
    }

    public String getRXRate()
    {
        return m_rxRate;
    }

    public String getTXRate()
    {
        return m_txRate;
    }

    public long getRXCount()
    {
        return m_rxCount;
    }

    public long getTXCount()
    {
        return m_txCount;
    }

    public long getRenegotiate()
    {
        return m_renegotiate;
    }

    public long getRetrain()
    {
        return m_retrain;
    }

    public boolean getRXRateChanged()
    {
        return m_rxRateChanged;
    }

    public boolean getTXRateChanged()
    {
        return m_txRateChanged;
    }

    public boolean getRXCountChanged()
    {
        return m_rxCountChanged;
    }

    public boolean getTXCountChanged()
    {
        return m_txCountChanged;
    }

    public boolean getRenegotiateChanged()
    {
        return m_renegotiateChanged;
    }

    public boolean getRetrainChanged()
    {
        return m_retrainChanged;
    }

    public void setAttribute(int attributeIdx, String attrValue)
    {
        // Counts parse as long and the state as int; a failing parse, say "9x" for index 7, is
        // logged by the catch and leaves that field and its flag unchanged, while the indexes
        // after it in the push still arrive in later calls.
        try {
            switch (attributeIdx) {
            case 2:
                m_state = Integer.parseInt(attrValue);
                break;
            case 5:
                m_rxRate = attrValue;
                m_rxRateChanged = true;
                break;
            case 6:
                m_txRate = attrValue;
                m_txRateChanged = true;
                break;
            case 7:
                m_rxCount = Long.parseLong(attrValue);
                m_rxCountChanged = true;
                break;
            case 8:
                m_txCount = Long.parseLong(attrValue);
                m_txCountChanged = true;
                break;
            case 9:
                m_renegotiate = Long.parseLong(attrValue);
                m_renegotiateChanged = true;
                break;
            case 10:
                m_retrain = Long.parseLong(attrValue);
                m_retrainChanged = true;
                break;
            case 275:
                setBoard(attrValue);
                break;
            }
        }
        catch (Exception e) {
            LEDebug.getLog().logln(20, e);
        }
    }
}
