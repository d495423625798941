/*
 * Lets the user back up the configuration of the selected PortMasters to a flat-file archive.
 * setSelection stores the PortMasters and shows their hostnames. The user picks the entire
 * configuration or specific sections, a file path and comments. Back Up validates the path and
 * asks before overwriting; a yes answer reaches confirmAction, which calls saveToFile. saveToFile
 * starts a thread in run, which locks the UI, writes the comments and then each connected
 * PortMaster's sections, checks the cancel flag between steps, and unlocks. getBottomPanel must
 * have created the buttons before a save runs, because lock and unlock use them.
 */
import COM.welrefen.backend.LEDSSFlatFile;
import COM.welrefen.model.LEConfig;
import COM.welrefen.model.LEDataSpec;
import COM.welrefen.model.LEDataSpecFactory;
import COM.welrefen.model.LEPortMaster;
import COM.welrefen.ui.LEBorderPanel;
import COM.welrefen.ui.LEColor;
import COM.welrefen.ui.LEConfirmClient;
import COM.welrefen.ui.LEConfirmDialog;
import COM.welrefen.ui.LEErrorDialog;
import COM.welrefen.ui.LEFont;
import COM.welrefen.ui.LEUiUtils;
import COM.welrefen.util.LEAppInfo;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEStatusManager;
import COM.welrefen.util.LEVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class LESaveView extends LEBorderPanel
	implements LEView, LEConfirmClient, Runnable, 
	ActionListener, ItemListener {

	/**
	 * Shared by every grid cell that createMain lays out.
	 */
	static Insets s_defInsets = new Insets( 3, 5, 3, 5 );
	Label m_boxes;
	Checkbox m_entire;
	Checkbox m_specific;
	Panel m_switches;
	Panel m_buttons;
	Button m_save;
	Button m_browse;
	Button m_cancel;
	TextField m_path;
	TextArea m_comments;
	File m_file;

	/**
	 * Maps each section Checkbox built by getSections to its section tag; savePM looks up the tag
	 * by the checkbox it iterates, so keys and the boxes in m_switches are the same objects.
	 */
	Hashtable m_tags;
	LEVector m_pms;
	LEViewListener m_listener;
	/**
	 * Written on the AWT event thread by actionPerformed and read by the backup thread in run and
	 * savePM, hence volatile. The flag is only checked between PortMasters and between sections,
	 * so a section already being written is finished.
	 */
	volatile boolean m_cancelFlag;

	// constructor
	public LESaveView( ) {
		setInsets( 5, 5, 5, 5 );
		setLayout( new BorderLayout( 0, 0 ) );

		Panel mainPanel = new Panel( );
		createMain( mainPanel );
		add( "Center", mainPanel );
	}

	// LEView methods:
	// setSelection:
	public void setSelection( LEPortMaster[] pms ) {
		// Replaces any earlier selection. Hostnames are joined with ", ", e.g. hosts a and b show
		// as "a, b"; an empty array leaves the label blank and save then returns at once.
		m_pms = new LEVector( );
		StringBuffer labels = new StringBuffer( );
		for( int i = 0; i < pms.length; i++ ) {
			if( i > 0 ) labels.append( ", " );
			labels.append( pms[i].getHostname( ) );
			m_pms.addElement( pms[i] );
		}
		m_boxes.setText( new String( labels ) );
	}

	// getMainPanel:
	public Component getMainPanel( ) {
		return this;
	}

	// getBottomPanel:
	public Component getBottomPanel( ) {
		// Built once and reused. Cancel starts disabled and is enabled only by lock while a backup
		// runs; the Browse button lives in the main panel instead.
		if( m_buttons == null ) {
			// create buttons:
			m_buttons = new Panel( );
			m_buttons.setLayout( new FlowLayout( FlowLayout.CENTER ) );
			Panel p = new Panel( );
			p.setLayout( new GridLayout( 1, 2, 10, 10 ) );
			p.add( m_save = new Button( "Back Up" ) );
			m_save.addActionListener( this );
			p.add( m_cancel = new Button( "Cancel" ) );
			m_cancel.addActionListener( this );
			m_cancel.setEnabled( false );
			m_buttons.add( p );
		}
		return m_buttons;
	}

	// going:
	public void going( ) {
		// nothing
	}

	// gone:
	public void gone( ) {
		// nothing
	}

	// addListener:
	public void addListener( LEViewListener l ) {
		m_listener = l;
	}

	// deleteListener:
	public void deleteListener( LEViewListener l ) {
		if( m_listener == l ) m_listener = null;
	}

	// ItemListener method
	public void itemStateChanged( ItemEvent e ) {
		setState( );
	}

	// ActionListener method
	public void actionPerformed( ActionEvent e ) {
		// Only m_save, m_cancel and m_browse register this listener (the radio boxes use
		// ItemListener), so anything else is taken to be Browse.
		if( e.getSource( ) == m_save ) {
			save( );
		} else if( e.getSource( ) == m_cancel ) {
			// Cancel does not stop the thread; it only sets the flag that the write loops poll.
			m_cancelFlag = true;
			m_cancel.setEnabled( false );
		} else { // browse button
			browse( );
		}
	}

	// LEConfirmClient
	public void confirmAction( String button, Object object ) {
		// The object is the File that save handed to LEConfirmDialog; any other button writes
		// nothing.
		if( button.equals( LEConfirmDialog.YES ) ) {
			saveToFile( (File)object );
		}
	}

	// LEConfirmClient
	public void cancelAction( Object object ) {
		// do nothing
	}

	// Runnable
	public void run( ) {
		// Runs on the thread started by saveToFile(). lock() disables the UI so the selection,
		// path and comments cannot change mid-write. The flag is cleared before lock() enables
		// Cancel, so a Cancel pressed while the archive is opened is kept.
		m_cancelFlag = false;
		lock( );
		LEDSSFlatFile archive = null;
		try {
			// open and initialize output archive
			String name = m_file.getPath( );
			// The comments are written before any section, so they head the archive even when the
			// backup is cancelled.
			archive = new LEDSSFlatFile( name, LEDSSFlatFile.WRITE );
			archive.connect( );
			archive.writeComments( m_comments.getText( ) );

			int size = m_pms.size( );
			// Stops before the next PortMaster once Cancel is pressed; PortMasters that are not
			// connected are skipped without any message.
			for( int i = 0; i < size && !m_cancelFlag; i++ ) {
				LEPortMaster pm = (LEPortMaster)m_pms.elementAt( i );
				if( pm.isConnected( ) ) savePM( archive, pm );			
			}

			// disconnect
			archive.disconnect( );
		} catch( java.io.IOException e ) { 
			// Both catch branches log and show an error dialog. After either one the finally block
			// closes the archive, and the status is still completed and the UI unlocked.
			LEDebug.getLog( ).logln( 20, e );
			new LEErrorDialog( LEUiUtils.GetBaseFrame( ), e.getMessage( ) ); 
		} catch( Exception e ) {
			LEDebug.getLog( ).logln( 20, e );
			new LEErrorDialog( LEUiUtils.GetBaseFrame( ), e.getMessage( ) ); 
		} finally {
			// The archive is closed on failures too; a second disconnect does nothing.
			try { if( archive != null ) archive.disconnect( ); } catch( IOException e ) { }
		}

		LEStatusManager.StatusComplete( );
		unlock( );
	}
	
	/**
	 * In entire mode every section box is written whatever its tick; in specific mode only ticked
	 * ones are. Sections are taken in the order of m_switches' components, which is the spec order
	 * from getSections.
	 */
	void savePM( LEDSSFlatFile archive, LEPortMaster pm ) {
		// loop through the sections
		boolean selectedOnly = m_specific.getState( );
		Component[] sections = m_switches.getComponents( );
		for( int i = 0; !m_cancelFlag && i < sections.length; i++ ) {
			if( sections[i] instanceof Checkbox ) {
				Checkbox cbSection = (Checkbox)sections[i];
				if( !selectedOnly || cbSection.getState( ) ) {
					// write section
					saveSection( archive, pm, cbSection.getLabel( ),
						(String)m_tags.get( cbSection ) );
				}
			}
		}
	}

	// save entire section
	void saveSection( LEDSSFlatFile archive, LEPortMaster pm,
		String sectionDescr, String section ) {

		// set status
		StringBuffer buf = new StringBuffer( );
		// For example, "Saving <label> commands for <host>".
		buf.append( "Saving " ).append( sectionDescr ).append( 
			" commands for " ).append( pm.getHostname( ) );
		LEStatusManager.SetStatus( new String( buf ) );

		// get config object
		LEConfig config = (LEConfig)pm.get( section );
		// A section for which the PortMaster holds no config object is left out entirely, with no
		// empty section written.
		if( config != null ) {
			// get commands
			LEVector commands = new LEVector( );
			config.getCommands( commands );

			// write section to archive
			archive.writeSection( sectionDescr, commands );
		}
	}

	// private methods:
	void lock( ) {
		// The LOCK event goes out first, then the whole panel is disabled. The Back Up and Cancel
		// buttons sit in the bottom panel, not in this container, so they are set here directly.
		if( m_listener != null ) 
			m_listener.onLEViewEvent( new LEViewEvent( LEViewEvent.LOCK, null ) );
		LEUiUtils.setContainerState( this, false );
		m_save.setEnabled( false );
		m_cancel.setEnabled( true );
	}

	/**
	 * Undoes lock in reverse order, announcing UNLOCK last, after the controls are usable again.
	 */
	void unlock( ) {
		m_save.setEnabled( true );
		m_cancel.setEnabled( false );
		LEUiUtils.setContainerState( this, true );
		// The sections stay disabled while the entire configuration is chosen.
		setState( );
		if( m_listener != null ) 
			m_listener.onLEViewEvent( new LEViewEvent( LEViewEvent.UNLOCK, null ) );
	}

	void save( ) {
		// validate
		if( m_pms.size( ) == 0 ) return;
		String path = m_path.getText( );
		if( path == null || path.length( ) < 1 ) {
			new LEErrorDialog( LEUiUtils.GetBaseFrame( ), 
				"A file must be specified!" );
		} else {
			File f = new File( path );
			// For an existing file nothing is written until the dialog returns YES through
			// confirmAction; a new file is written at once.
			if( f.exists( ) ) {
				// confirm overwriting
				String[] options = { LEConfirmDialog.YES, LEConfirmDialog.NO };
				StringBuffer msg = new StringBuffer( );
				msg.append( f.getAbsolutePath( ) ).append( 
					" already exists. Overwrite it?" );
				LEConfirmDialog dlg = new LEConfirmDialog( 
					LEUiUtils.GetBaseFrame( ), this, new String( msg ), 
					options, f );
				dlg.setVisible( true );
			} else {
				saveToFile( f );
			}
		}
	}

	/**
	 * m_file must be set before the thread starts, because run reads it. Each call starts a fresh
	 * thread.
	 */
	void saveToFile( File file ) {
		m_file = file;
		Thread t = new Thread( this );
		t.start( );
	}

	// browse
	void browse( ) {
		// The dialog is modal, so show returns only when it closes. getFile is null when the user
		// cancels; the path and the remembered directory then stay unchanged.
		FileDialog dlg = new FileDialog( LEUiUtils.GetBaseFrame( ), 
			"Back Up Configuration", FileDialog.SAVE );
		String dir = LEAppInfo.getLastDirectory( );
		if( dir != null ) dlg.setDirectory( dir );
		dlg.show( );
		dir = dlg.getDirectory( );
		String file = dlg.getFile( );

		if( file != null ) {
			// set path
			String path = LEAppInfo.createFullPath( dir, file );
			m_path.setText( path );
			LEAppInfo.setLastDirectory( dir );
		}
	}

	// create main panel
	void createMain( Panel main ) {
		// Builds a two-column grid, with labels in column 0 and controls in column 1, rows 0 to 4.
		// One constraints object is reused because setConstraints copies it, so fields not reset
		// carry over from the previous cell.
		GridBagLayout layout = new GridBagLayout( );
		main.setLayout( layout );
		Font bold = LEFont.getBoldFont( );

		GridBagConstraints c = new GridBagConstraints( );
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.NONE;
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.insets = s_defInsets;

		// port master(s): label and box label
		Label l = new Label( "PortMaster(s):" );
		l.setFont( bold );
		main.add( l );
		layout.setConstraints( l, c );
		m_boxes = new Label( );
		main.add( m_boxes );
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		layout.setConstraints( m_boxes, c );

		// select commands
		l = new Label( "Back Up:" );
		l.setFont( bold );
		main.add( l );
		c.gridx = 0;
		c.gridy = 1;
		c.fill = GridBagConstraints.NONE;
		layout.setConstraints( l, c );
		// Grouping makes the two boxes radio buttons. Entire is on by default, which is why the
		// section boxes start disabled below.
		CheckboxGroup cGroup = new CheckboxGroup( );
		Panel p = new Panel( );
		p.setLayout( new GridLayout( 2, 1 ) );
		p.add( m_entire = new Checkbox( "Entire Configuration", cGroup, 
			true ) );
		m_entire.addItemListener( this );
		p.add( m_specific = new Checkbox( "Specific Sections", cGroup, 
			false ) );
		m_specific.addItemListener( this );
		c.gridx = 1;
		main.add( p );
		layout.setConstraints( p, c );

		// sections
		m_switches = new Panel( );
		Checkbox[] checkboxes = getSections( );
		if( checkboxes != null ) {
			// rows = ceil(n / 4): e.g. 10 sections give 10 / 4 = 2 plus 1 for the remainder 2, so
			// 3 rows of 4 columns.
			int rows = checkboxes.length / 4;
			if( checkboxes.length % 4 > 0 ) rows++;
			m_switches.setLayout( new GridLayout( rows, 4, 2, 2 ) );
			for( int i = 0; i < checkboxes.length; i++ )
				m_switches.add( checkboxes[i] );
		}
		// gridx is still 1 and fill still NONE from the radio-box panel, so the section grid sits
		// in column 1 at its preferred size.
		c.gridy = 2;

		// disable switches to start with
		LEUiUtils.setContainerState( m_switches, false );
		main.add( m_switches );
		layout.setConstraints( m_switches, c );

		// path
		l = new Label( "Back Up to File:" );
		l.setFont( bold );
		c.gridx = 0;
		c.gridy = 3;
		main.add( l );
		layout.setConstraints( l, c );
		// path: use a panel to manage text field and browse button
		p = new Panel( );
		p.setLayout( new BorderLayout( 5, 5 ) );
		p.add( "Center", m_path = new TextField( ) );
		m_path.setBackground( LEColor.getTextBackground( ) );
		p.add( "East", m_browse = new Button( "Browse..." ) );
		m_browse.addActionListener( this );
		c.gridx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		main.add( p );
		layout.setConstraints( p, c );

		// comments:
		l = new Label( "Comments:" );
		l.setFont( bold );
		c.gridx = 0;
		c.gridy = 4;
		main.add( l );
		layout.setConstraints( l, c );
		m_comments = new TextArea( );
		m_comments.setBackground( LEColor.getTextBackground( ) );
		c.gridx = 1;
		c.fill = GridBagConstraints.BOTH;
		c.weighty = 1.0;
		c.weightx = 1.0;
		main.add( m_comments );
		layout.setConstraints( m_comments, c );
	}

	// get list of sections
	Checkbox[] getSections( ) {
		// Returns null when there is no spec, no list of specs, or an IOException; createMain then
		// leaves m_switches empty and m_tags stays null. A section without a description is
		// labelled with its tag.
		Checkbox[] checkboxes = null;

		try {
			LEDataSpec spec = LEDataSpecFactory.GetPortMasterSpec( );
			if( spec != null ) {

				// get specs
				LEVector specs = spec.getAllSpecs( );
				if( specs != null ) {
					// create check boxes for section specs:
					int size = specs.size( );
					checkboxes = new Checkbox[ size ];
					m_tags = new Hashtable( );
					for( int i = 0; i < size; i++ ) {
						LEDataSpec section = (LEDataSpec)specs.elementAt( i );
						String label = section.getDescription( );
						if( label == null ) label = section.getTag( );
						checkboxes[i] = new Checkbox( label );
						m_tags.put( checkboxes[i], section.getTag( ) );
					}
				}
			}
		} catch( java.io.IOException e ) {
			LEDebug.getLog( ).logln( 20, e );
		}

		return checkboxes;
	}

	// setState
	void setState( ) {
		// Section boxes are usable only in Specific Sections mode; itemStateChanged and unlock
		// call this to keep them in step with the radio buttons.
		if( m_specific.getState( ) ) {
			LEUiUtils.setContainerState( m_switches, true );
		} else {
			LEUiUtils.setContainerState( m_switches, false );
		}
	}
}
