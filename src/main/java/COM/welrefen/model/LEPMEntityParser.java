/*
 * Reads configuration sections from a Port Master and stores them into LEConfig trees. A request
 * goes out through LEDSSPortMaster, each response's tokenizer is sent by numeric entity ID to one
 * section parser, and further responses are received while that parser returns true. Every section
 * parser walks a stream of integer field codes, each normally followed by a quoted string, and
 * keeps the entry chosen by a key field as local state so that later fields land in it. Field
 * 65535 ends a section, and the integer after it decides the boolean result. Port parsing has two
 * levels: ParsePorts hands each port to a type-specific parser, which returns the field code that
 * ended the port.
 */
package COM.welrefen.model;

import COM.welrefen.backend.LEDSSPortMaster;
import COM.welrefen.backend.LESendResponse;
import COM.welrefen.util.LEDebug;
import COM.welrefen.util.LEOctets;
import COM.welrefen.util.LETokenizer;

import java.util.StringTokenizer;

/**
 * Class for parsing an entity of information sent by a Port Master.
 */

public class LEPMEntityParser
{
  /**
   * Port Master Board Present Type definitions
   */
  public static final String MCPU_EMPTY = "0";
  /**
   * Board type values are compared with the string after field 272 in ParseBoards; MCPU_EMPTY gets
   * no board entry, and a value not listed here is stored as "Unknown".
   */
  public static final String MCPU_PRESENT = "1";
  public static final String MCPU_MGR_PM4 = "3";
  public static final String MCPU_ETHER = "8";
  public static final String MCPU_PM4_QT1 = "5";
  /**
   * Compared with the slot string from field 275, not with a board type; in ParseBoards it forces
   * the power value of that slot to "on".
   */
  public static final String ETHERNET_DAUGHTER_CARD = "10";


  /**
   * Possible port types.
   */

  public static final String ASYNC_PORT = "async";
  /**
   * ParsePorts matches these names exactly and case-sensitively against the value of field 333;
   * any other name starts no port parser.
   */
  public static final String ISDN_PORT = "isdn";
  public static final String PARA_PORT = "parallel";
  public static final String SYNC_PORT = "sync";

  /**
   * Parse a Port Master entity, and store the results.
   * @param entity The entity ID.
   * @param master The DSS source.
   * @param config The configuration list where the data should be stored.
   */

  public static boolean Parse(String entity, LEDSSPortMaster master,
			      LEPortMaster config)
  {
    // The request text is the entity ID alone, and the parsed fields go into the child of config
    // stored under that same ID.
    return Parse(master, config.getConfig(entity), entity, entity);
  }


  /**
   * Parse a Port Master entity, and store the results.
   * @param entity The entity ID.
   * @param data A DSS/ASCII string with additional filtering information.
   * @param master The DSS source.
   * @param config The configuration list where the data should be stored.
   */

  public static boolean Parse(String entity, String data,
			      LEDSSPortMaster master, LEPortMaster config)
  {
    // The request is the entity, field code 275 and the data, separated by spaces; entity "131072"
    // with data "2" gives "131072 275 2". Results go into the BOARDS child of config, where
    // several section parsers read 275 to choose a board or slot.
    String request = entity + " " + 275 + " " + data;
    return Parse(master, config.getConfig(LEPortMaster.BOARDS),
		 entity, request);
  }
     
  
  /**
   * Build and send a request for the given entity, receive the data and send
   * that data to another method which knows how to parse that entity.
   * Further responses are received as long as the entity parser reports
   * that more data is available.
   */
  
  public static boolean Parse(LEDSSPortMaster master, LEConfig config,
			      String entity, String request)
  {
    // Starts false so that an exception before the first response still returns false.
    boolean result = false;   

    try {
      // Sends code 31 with the request and its character count cast to short.
      LESendResponse response = master.send((byte) 31,
					    (short)request.length(),
					    request, true);
      result = response.successful();
      // The loop runs while the latest response is successful. Each response's tokens go to the
      // entity parser. When the parser returns true, the next response is read with recv; when it
      // returns false, the loop stops with result still true from that response. So the method
      // returns false only for an unsuccessful response or a caught exception.
      while ( result) {
	if ( !Parse( entity, config, response.getStreamTok()) ){
	  break;
	}
	else response = master.recv( true );
	result = response.successful();
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
      result = false;
    }
    // Reached on both the normal path and the exception path, because the catch takes every
    // Exception.
    master.done();
    return( result );
  }


  /**
   * Parse an LETokenizer, and store the results.
   * This method looks at the entity identifier, and decides which parser module to use.
   * @param entity The entity identifier.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean Parse(String entity, LEConfig config,
			      LETokenizer tokenizer)
  {
    boolean result = false;
    int entityID = 0;

    try {
      // An entity that is not a decimal integer is logged and left as 0. No case matches 0, so the
      // default branch logs it and false is returned.
      entityID = Integer.parseInt(entity);
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }
    // Each entity ID here is the same number that its section parser accepts as its DSS metacode
    // field, for example 1310720 for ParseRoutes and 2686976 for ParseNATMaps.
    switch (entityID) {
      case 2162688:
          result = ParseGlobal(config, tokenizer);
          break;
      case 1835008:
          result = ParseUsers(config, tokenizer);
          break;
      case 2228224:
          result = ParseRadius(config, tokenizer);
          break;
      case 1507328:
          result = ParseChoiceNet(config, tokenizer);
          break;
      case 1703936:
          result = ParseLocations(config, tokenizer);
          break;
      case 131072:
          result = ParseLines(config, tokenizer);
          break;
      case 196608:
 	  result = ParseModems(config, tokenizer);
	  break;
      case 1245184:
          result = ParseHosts(config, tokenizer);
          break;
      case 262144:
          result = ParsePorts(config, tokenizer);
          break;
      case 2490368:
          result = ParseSubInterface(config, tokenizer);
          break;
      case 2555904:
          result = ParseBoards(config, tokenizer);
          break;
      case 1310720:
          result = ParseRoutes(config, tokenizer);
          break;
      case 1376256:
          result = ParseSNMP(config, tokenizer);
          break;
      case 327680:
          result = ParseSyslog(config, tokenizer);
          break;
      case 720896:
  	    result = ParseEthernets(config, tokenizer);
  	    break;
      case 1048576:
  	    result = ParseOSPF(config, tokenizer);
            break;
      case 524288:
  	    result = ParseOSPFAreas(config, tokenizer);
            break;
      case 589824:
  	    result = ParseBGP(config, tokenizer);
            break;
      case 1441792:
  	    result = ParseBGPPeers(config, tokenizer);
            break;
      case 2686976:
	    result = ParseNATMaps(config, tokenizer);
	    break;
      default:
          // An unknown entity leaves result false, which makes the caller stop receiving further
          // responses.
          LEDebug.getLog().logln(20, "No parser for entity: " +
                                 entityID);

    }

    return (result);
  }

  /**
   * Parse an LETokenizer containing route entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseRoutes(LEConfig config, LETokenizer tokenizer)
  {
     // True only when field 65535 is followed by 1. Any exception from the tokenizer leaves false.
     boolean result = false;
 
     try {
       // route is the last static entry stored by field 82. Fields 79, 81, 83 and 84 reach only
       // that route, so they are dropped before the first 82.
       LERoute route = null;
       boolean complete = false;
       // These collect the parts of one route entry until field 82 completes it.
       String dest = null;
       String gateway = null;
       String source = null;
       String type = null;

       while (! complete) {
         int field = tokenizer.getNextInt();
         switch (field) {
             case 74:
 	       dest = tokenizer.getNextQuotedString();
               break;

             case 75:
 	       gateway = tokenizer.getNextQuotedString();
 	       break;

             case 77:
	       // Lowercased so that the check at field 82 matches "Local" as well as "local".
	       source = tokenizer.getNextQuotedString().toLowerCase();
 	       break;

             case 78:
	       type = tokenizer.getNextQuotedString().toLowerCase();
 	       break;

             case 79:
             case 81:
             case 83:
             case 84:
	        {
	          String s = tokenizer.getNextQuotedString().toLowerCase();
	          if (route != null) route.setField(Integer.toString(field), s);
	          break;
	        }

	     case 82:
	        {
	          // Field 82 closes an entry. route is cleared first, so fields that follow a skipped
	          // entry are not applied to an earlier stored route.
	          String status = tokenizer.getNextQuotedString().toLowerCase();
 	          route = null;
 	          		  
 		  if ((source != null) && source.equals("local") &&
                      (status != null) && status.equals("static")) {

   		    if (dest != null){
                      route = (LERoute) config.getConfig(dest);
                      if (gateway != null)
 	                route.setField(LERoute.GATEWAY, gateway);
		      if (type != null)
			route.setField(LERoute.TYPE, type);
                      route.setField(LERoute.SOURCE, source);
                      route.setField(LERoute.STATUS, status);
                    }

                  }

		  // All parts are reset, so values from one entry never carry into the next.
		  dest = null;
		  gateway = null;
		  source = null;
		  type = null;
	  	  break;
	       }

             case 65535:
               complete = true;
               // The integer after 65535 is read here; 1 marks success, and any other value leaves
               // false.
               if ( tokenizer.getNextInt() ==1 ) result = true;
	       break;

             //DSS Metacodes
             case 1310720:
          	{
	          String str = tokenizer.getNextQuotedString();	  
          	  
	          // An empty metacode value keeps the current dest.
	          if ( str.length() > 0){
	            dest = str;
	          }
		}
	        break;		  

	     default:
	       // Unknown fields still consume their quoted value, so the next getNextInt reads a field
	       // code and not a value.
	       String s =  tokenizer.getNextQuotedString();
	       LogBadAttribute( "Routes",field,s);
		  
        }
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }

    return (result);
  }

  /**
   * Parse an LETokenizer containing global entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseGlobal(LEConfig config, LETokenizer tokenizer)
  {
     boolean result = false;

     try {
       boolean complete = false;

       while (! complete) {
         int field = tokenizer.getNextInt();
         String s;

         // Each listed field is stored verbatim under its decimal code as key, so field 36 becomes
         // key "36". A null config skips storing but still consumes the value.
         switch (field) {
             case 36:
             case 57:
             case 75:
             case 143:
             case 144:
             case 145:
             case 146:
             case 148:
             case 149:
             case 150:
             case 151:
             case 152:
             case 153:
             case 154:
             case 155:
             case 156:
             case 157:
             case 158:
             case 159:
             case 160:
             case 161:
             case 162:
             case 163:
             case 164:
             case 165:
             case 166:
             case 167:
             case 168:
             case 169:
             case 170:
             case 171:
             case 173:
             case 174:
             case 175:
             case 176:
             case 177:
             case 179:
             case 180:
             case 182:
             case 183:
             case 184:
             case 185:
             case 195: {
                 s =  tokenizer.getNextQuotedString();
	         if (config != null) config.setField( Integer.toString(field), s);
	         break;
  		}

             case 178:
                 // Field 178 is read and dropped so that the stream stays aligned.
                 s = tokenizer.getNextQuotedString();          

                 break;

             case 181:
  	     case 197:
               s =  tokenizer.getNextQuotedString();
               // Only the exact string "on" gives "enable"; anything else, including "ON", gives
               // "disable".
               if (s.equals("on"))
	            config.setField(Integer.toString(field),"enable");
	       else
	            config.setField(Integer.toString(field),"disable");
               break;

             case 65535:
                 complete = true;
		 if ( tokenizer.getNextInt() ==1 ) result = true;
                 break;

             //DSS Metacodes; the password is never shown
             case 2162688:
	         // The value read here is discarded and not stored.
	         s =  tokenizer.getNextQuotedString();          
	         if (config != null) config.setField("password", "");
                 break;
 
	     default:
	       String str =  tokenizer.getNextQuotedString();
	       LogBadAttribute( "Global",field,str);
 	
        }
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }

    return (result);
  }

  /**
   * Parse an LETokenizer containing RADIUS entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseRadius(LEConfig config, LETokenizer tokenizer)
  {
    boolean result = false;

    try {
        boolean complete = false;

        while (!complete) {
        int field = tokenizer.getNextInt();
        String s;
        
        // Fields 208 to 215 are stored under their decimal codes when config is not null.
        switch (field) {
                case 208:
                case 209:
                case 210:
                case 211:
                case 212:
                case 213:
                case 214:
                case 215:
		 {
                 s =  tokenizer.getNextQuotedString();          
                 if (config != null) config.setField( Integer.toString(field),s);
		}
  	        break;

                // DSS Metacode; the secret is never shown
                case 2228224:
  	            // The received value is dropped; only the empty string is written.
  	            s =  tokenizer.getNextQuotedString();          
		    if ( config != null ) config.setField("secret", "");
	            break;

                case 65535:
                complete = true;
                if ( tokenizer.getNextInt() == 1 ) result = true;
                break;

                default:
                String str =  tokenizer.getNextQuotedString();          
                LogBadAttribute( "RADIUS",field,str);
                break;
        }
     }
    } catch (Exception e) {
          LEDebug.getLog().logln(20, e);
    }
  return (result);
  }

  /**
   * Parse an LETokenizer containing ChoiceNet entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseChoiceNet(LEConfig config, LETokenizer tokenizer)
  {
    boolean result = false;

    try {
        boolean complete = false;

        while ( ! complete ) {
        int field = tokenizer.getNextInt();
        String s;

       // Only 208, 209, 212 and 213 are kept. Fields 210, 211, 214 and 215, which ParseRadius
       // stores, fall to the default here and are logged as bad.
       switch (field) {

                case 208:
		case 209:
		case 212:
		case 213:
		  {
                  s =  tokenizer.getNextQuotedString();          
		  if ( config != null ) config.setField( Integer.toString(field), s );
                  }
	          break;

                // DSS Metacode; the secret is never shown
                case 1507328:
  	            s =  tokenizer.getNextQuotedString();          
		    if ( config != null ) config.setField("choicenet-secret", "");
	            break;

                case 65535:
                complete = true;
                if (tokenizer.getNextInt()==1) result=true;
                break;

                default:
                String str =  tokenizer.getNextQuotedString();          
                LogBadAttribute( "ChoiceNet",field,str);
                break;

        }
     }
   } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
   }
  return (result);
  }

  /**
   * Parse an LETokenizer containing sylog entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseSyslog(LEConfig config, LETokenizer tokenizer)
  {
    boolean result = false;

    try {
       boolean complete = false;
       // name is the key set by field 91 or by a non-empty metacode. Field 90 stores its value
       // under that key, so a 90 that arrives before any name is dropped.
       String name = null;

       while (! complete) {
         int field = tokenizer.getNextInt();
         String s;
         
         switch (field) {
             case 90:
	       {
 	       s =  tokenizer.getNextQuotedString();          
   	       if ( name != null )  config.setField(name, s);
	       break;
	       }

             case 91:
	       name = tokenizer.getNextQuotedString();
	       break;

             case 65535:
	       complete = true;
               if ( tokenizer.getNextInt()==1 ) result=true;
               break;

             // DSS Metafields 
             case 327680: 
	      {
	      s = tokenizer.getNextQuotedString();
	      if ( s.length() > 0 ) name = s;
 	      break;
	      }	 

             default:
             String str =  tokenizer.getNextQuotedString();          
	     LogBadAttribute( "Syslog",field,str);
	     break;

         }
      }
   } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
   }
   return (result);
}


  /**
   * Parse an LETokenizer containing SNMP entries, and store the results.
   * @param config The configuration list where the data should be stored.
   * @param tokenizer The LETokenizer containing the data.
   */

  public static boolean ParseSNMP(LEConfig config, LETokenizer tokenizer)
  {
   boolean result = false;

   try {
        // hosts and typeKey track whether the read list or the write list is current for the
        // following 12 and 3 fields. Before any 85 or 86 both are null, and those fields only
        // consume input.
        LESNMPHosts hosts = null;
        boolean complete = false;
	String typeKey = null;

        while (! complete) {
         int field = tokenizer.getNextInt();
	 String s;
	 
         switch (field) {
             case 85:
	       {
	       config.setField( "read", tokenizer.getNextQuotedString() );
	       // Each 85 clears the readhost list before it is refilled by field 3, so hosts from an
	       // earlier parse are replaced rather than appended.
	       hosts = (LESNMPHosts) config.getConfig("readhost");     
	       hosts.clearList();
	       typeKey = "readtype";
	       break;
	       }

             case 86:
	       {
	       config.setField( "write", tokenizer.getNextQuotedString() );
	       // Field 86 does the same for the write community and the writehost list.
	       hosts = (LESNMPHosts) config.getConfig("writehost");     
	       hosts.clearList(); 
	       typeKey = "writetype";
	       break;
	       }

	     case 87:
	       config.setField( "sysname", tokenizer.getNextQuotedString() );
	       break;

             // Field 17 is consumed and ignored.
             case 17:
	       tokenizer.getNextQuotedString();
	       break;

             // Host access type of the current read or write list
             case 12:
	      {
              // Field 12 carries an integer, not a quoted string. -1 gives "any" and host type 0,
              // 0 gives "none" and type 1, and any other number, for example 3, gives "specified"
              // and type 2.
              switch (tokenizer.getNextInt()) { 
                  case -1: 
		    if (typeKey != null)
		     config.setField( typeKey,"any"); 
	            if (hosts != null)
	             hosts.setType(0);
		    break;
	 	  case 0: 
		    if (typeKey != null)
		     config.setField( typeKey,"none"); 
  	            if ( hosts != null )
	   	     hosts.setType(1);
		    break;
		  default: 
		    if (typeKey != null)
		     config.setField( typeKey,"specified"); 
  	            if (hosts != null)
		     hosts.setType(2);
		}
	      
	      break;
	      }

             case 3:

               // Each field 3 adds one host to the current list.
               s =  tokenizer.getNextQuotedString();

		// Reverse lookup names are turned back into plain addresses
              if (s.endsWith(".in-addr.arpa")) s = fixHostname(s);

              if (hosts != null)	
	          hosts.addField(s);	   

	       break;

	       //DSS Metacodes
              case 1376256:
	        {
		  // The SNMP metacode value is read and ignored.
		  s = tokenizer.getNextQuotedString();	
		
	  	}  
	       
	       break;
   
	      case 65535:

                  complete = true;
	          if ( tokenizer.getNextInt() == 1 ) result = true;
                  break;
		 
              default:
	        s =  tokenizer.getNextQuotedString();
		LogBadAttribute( "SNMP",field,s);

        }
      }
   } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
   }

  return (result);
  } 

  // Build an address from the first four labels of the hostname in
  // reverse order (as in an .in-addr.arpa name)
  static String fixHostname( String hostname ) {
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer( hostname, "." );
    sb.insert(0, st.nextToken() );
    int i = 3;
    while ( i-- > 0 ) {
      sb.insert(0, '.' );
      sb.insert(0, st.nextToken() );
    }
    
    return ( sb.toString() );
  }

  /**
   * Parse an LETokenizer containing OSPF entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseOSPF(LEConfig config, LETokenizer tokenizer)
  {
    boolean result = false;
 
    try {
      boolean complete = false;

      while ( ! complete) {
        int field = tokenizer.getNextInt();
	
 	// Only 97 and 100 are stored, under their decimal codes.
 	switch (field) {
            case 65535:
    	       complete = true;	 
      	       if ( tokenizer.getNextInt() == 1 ) result=true;
               break;
		
            case 97:
            case 100:
	     {
	       String s = tokenizer.getNextQuotedString();
	       if ( config != null ) config.setField( Integer.toString(field), s);
 	       break;
	    }	   

		//DSS metafields (unused for OSPF)		
            case 1048576:
	       tokenizer.getNextQuotedString();
	       break;


            default:  
             {
        	// Unknown OSPF fields are logged with the code only, not through LogBadAttribute, so
        	// their value does not appear in the log.
        	tokenizer.getNextQuotedString();
                LEDebug.getLog().logln( 20, 
	                                "Bad OSPF attribute: "+field);
                break;
	     } 			 	   
         } //switch end
      } //while end
   } catch ( Exception e ) {
      LEDebug.getLog().logln( 20, e);

   }
 
   return ( result );
}


  /**
   * Parse an LETokenizer containing OSPF Area entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseOSPFAreas(LEConfig config, LETokenizer tokenizer)
  {
    boolean result = false;

    try {
        boolean complete=false;
		
        // area and its range table are chosen by field 9 or by a metacode, and later fields apply
        // to that area until the next choice.
        LEOSPFArea area = null;
      	LENetworkRanges range = null;
      	// rangeValue from field 117 is not cleared after use, so every later 104 reuses it until
      	// another 117 arrives.
      	String rangeValue = null;
 	
        while ( ! complete ) {
	
        int field = tokenizer.getNextInt();
	
        switch (field) {
  	    case 9:  
  	      {
	         area = (LEOSPFArea)config.getConfig(tokenizer.getNextQuotedString());
	         range = (LENetworkRanges)area.getConfig("range");
	         break;
	      }


            case 12:
	      {
	         String s = tokenizer.getNextQuotedString();
       	         // The value is only parsed and then discarded. A non-numeric value throws
       	         // NumberFormatException, and the outer catch turns that into a false result.
       	         Integer.parseInt(s);

                 break;		   
	      }

            case 99:
	      {
	         String s = tokenizer.getNextQuotedString();

                 if ( area != null ) area.setField("AuthID", s);
                 break;
	      }
		

             case 101:

	       {
                  String s = tokenizer.getNextQuotedString();

		  if ( area != null ) {
		    // "md5" and "none", in any case, keep their names, and every other value becomes
		    // "password". Except for md5, AuthID and AuthKey are cleared. The area password is
		    // always reset, so a following 102 can fill it again.
		    if ( s.equalsIgnoreCase("md5") ) 
	               area.setField( "AuthType", "md5");

                    else if ( s.equalsIgnoreCase("none") ) 
		       area.setField ( "AuthType", "none");

		    else area.setField( "AuthType", "password");

		    if (!s.equalsIgnoreCase("md5")) {
		      area.setField("AuthID", "");
		      area.setField("AuthKey", "");
		    }
	            area.setField( "password", "");
		  }
                  break;
	       }

   	       // Only the length of the secret is kept, masked with '*'
   	       case 102:
		  {
		     // For a 5-character value the stored text is "*****". It is written to AuthKey when
		     // AuthType is md5 and to password when AuthType is password, so 102 must come after
		     // the area's 101. With AuthType none or unset, nothing is stored.
		     int len = tokenizer.getNextQuotedString().length();
		     StringBuffer secret = new StringBuffer(len);
		     for (int i=0; i<len; i++) secret.append('*');
 		     if ( area != null ) {
 			String authtype =  (String)area.get("AuthType");
			if ( authtype != null ) {
			  if ( authtype.equals("md5") )
			    area.setField( "AuthKey", secret.toString() );
		          else if ( authtype.equals("password") )
 			    area.setField( "password", secret.toString() );

		       }
	            }
  		    break;
		  }

  	  case 103: 
	    {
              String s = tokenizer.getNextQuotedString();
		
	      if ( area != null ) {
	        // "external" and "stub", in any case, are kept, and any other value is stored as
	        // "nssa".
	        if ( s.equalsIgnoreCase("external") )
	  	  area.setField("AreaType", "external");

 		else if ( s.equalsIgnoreCase("stub") )
		  area.setField("AreaType", "stub");

	    	else area.setField("AreaType", "nssa");

	     }
	     break;	

	    }	

  	  case 104:
	    {
	      String s = tokenizer.getNextQuotedString();
	      // Field 104 names the range key and pairs it with the value from the last 117. Both a
	      // range table and a value must exist.
	      if ( range != null && rangeValue != null )
		range.setField( s, rangeValue );
	      break;
	    }

  	  case 117:
	    rangeValue = tokenizer.getNextQuotedString();
	    break;

	    //DSS Metafields
           case 524288:
	     {
	      String s = tokenizer.getNextQuotedString();
		
  	      // An empty value or "0" keeps the current area.
  	      if ( s.length() > 0 && !s.equals("0") ) {
	 	  area = (LEOSPFArea)config.getConfig(s);
	 	  range = (LENetworkRanges)area.getConfig("range");
	      }
              break;
	     }
	     
   	   case 65535:
	      complete=true;
	      if ( tokenizer.getNextInt()==1) result =true;
	      break;
			
	
 	   default:
	     {
		String s = tokenizer.getNextQuotedString();
	  
  		LogBadAttribute("OSPF Area",field,s);
		break;
	     }
        }
      }
    } catch (Exception e) {
      LEDebug.getLog().logln(20, e);
    }

  return (result);
 }

  /**
   * Parse an LETokenizer containing host entries, and store the results.
   * @param config The list of host entries.
   * @param tokenizer The LETokenizer containing the host entries.
   */

  public static boolean ParseHosts(LEConfig config, LETokenizer tokenizer)
  {
   boolean result = false;

   try {
       boolean complete = false;
       // config must be an LEHosts. Any other type makes the cast throw ClassCastException, and
       // the catch returns false.
       LEHosts hosts = (LEHosts) config;
       LEHost host = null;
       String address = null;

       // The list is cleared at the start of every call, including each further response that
       // Parse passes in.
       hosts.clearList();

       while (! complete) {
          int field = tokenizer.getNextInt();

          switch (field) {
             //DSS metafields
             case 1245184:
             {
                 String s = tokenizer.getNextQuotedString();
	  	 
		 if ( s.length() > 0 ) address = s;
	         break;
	      }
	  
	      case 9: 
   	       {
               address = tokenizer.getNextQuotedString();
               break;
	       }
	
	
	      case 3: 
		{
		  String name =  tokenizer.getNextQuotedString();
		  // Each field 3 adds a new host with the current address. address is not reset, so two
		  // names after one address give two entries with that address.
		  if ( address != null ){
		    host =  (LEHost) hosts.addConfig();
                    host.setField( "address", address);
                    host.setField( "hostname", name);
		  }
		  break;
		 }
        
              case 65535:
                   complete = true;
		   if ( tokenizer.getNextInt() == 1 ) result=true;
                   break;
                     
              default:
                   String str =  tokenizer.getNextQuotedString();
        	   LogBadAttribute( "Hosts",field,str); 

         } //switch
       } //while
     } catch (Exception e) {
       LEDebug.getLog().logln(20, e);
     }

   return (result);

  }

  /**
   * Parse an LETokenizer containing modem entries, and store the results.
   * @param config The configuration data where the modem entries should be stored.
   * @param tokenizer The LETokenizer containing the modem entries.
   */

 public static boolean ParseModems(LEConfig config, LETokenizer tokenizer)
 {
    boolean result = false;

    try {
       LETable modems = null;
       String key = null;

       // modems comes from config when config is an LEModems; when config is an LEBoards, it comes
       // from the board chosen by field 275.
       if ( config instanceof LEModems ) modems = (LEModems)config;      

       boolean complete =  false;
       while ( ! complete ) {
         int field = tokenizer.getNextInt();
 		
         switch ( field ) {
	   case 40:
             {
                 String s = tokenizer.getNextQuotedString();
		 // Modem keys are "M" followed by the received number, so value "3" makes the next 41
		 // store under "M3".
		 key = "M" + s;
	         break;
	     }

	   case 41: 
	     {
	       String s = tokenizer.getNextQuotedString();
               if ( key != null )  modems.setField( key, s );			
	       break;
	     }	

          // Board selection
	  case 275:
	     {
		String s = tokenizer.getNextQuotedString();
		if ( config instanceof LEBoards ){
			// When no board is stored under the slot, modems keeps its previous table.
			LEBoard board = (LEBoard)config.get(s);
                if ( board != null )
                  modems = (LEModems)board.get(LEBoard.MODEMS);
		}
	        break;
	     }
              	 
	  case 196608:
              {
                 String s = tokenizer.getNextQuotedString();
		 
		 if ( s.length() > 0 ) key = "M" + s;
		 
	         break;
             }

          case 65535:

               complete = true;
	       if ( tokenizer.getNextInt()==1 ) result=true;
               break;

	  default: 
	      {
	       String s = tokenizer.getNextQuotedString();
	       LogBadAttribute("Modems", field,s );
	       break;
	      }
	  }
      }
    } catch ( Exception e ) {
        LEDebug.getLog().logln(20, e);
    }


  return( result );
  }

  /**
   * Parse an LETokenizer containing line entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseLines(LEConfig config, LETokenizer tokenizer)
  {
   boolean result = false;
   LETable lines = null;

   try {
        boolean complete = false;
        LEConfig line = null;
	LETable groups = null;
        LEConfig auth = null;
	
        // lines comes from config directly or, through field 275, from the chosen board's LINES
        // entry.
        if ( config instanceof LELines ) lines = (LELines)config;
	
        while (! complete) {
	int field = tokenizer.getNextInt();
	String s;
	
        switch (field) {
	 case 11:
	     {
        	 s = tokenizer.getNextQuotedString();

		 // Lines are keyed as "line" followed by the number, for example "line1". The line's
		 // groups table is taken at the same time for later 129 fields.
		 line = (LELine) lines.getConfig( "line" +s );
		 groups =  (LEGroups)line.getConfig("groups");		  
		    
		 break;
	      }

	 case 17:
	 case 25:
	 case 26:
	 case 27:
	 case 37:
	 case 38:
	 case 39:
		 				
		 // These values are lowercased before they are stored under their decimal codes on the
		 // current line.
		 s = tokenizer.getNextQuotedString().toLowerCase();

                 if ( line != null )
		    line.setField( Integer.toString(field), s );	
		 break;

	 case 128:
		 // Field 128 is consumed and dropped.
		 s = tokenizer.getNextQuotedString();
		 break;

	 case 129:
  		// Password group; later group fields are stored in it

		s = tokenizer.getNextQuotedString();
		if ( groups != null ) 
		    auth = (LEGroup)groups.getConfig(s);

		break;

	  case 130:
	  case 131:
 	  case 132:
	    {
		s = tokenizer.getNextQuotedString().toLowerCase();
		// Fields 130 to 132 go, lowercased, into the group chosen by the last 129; before any 129
		// they are dropped.
		if ( auth != null ) auth.setField(Integer.toString(field), s);
		break;
	     }

        // Board selection
	case 275:
	     {
		s = tokenizer.getNextQuotedString();
		if ( config instanceof LEBoards ){
			LEBoard board = (LEBoard)config.get(s);
                if ( board != null )
                  lines = (LELines)board.get(LEBoard.LINES);
		}
	        break;
	     }
              	 
	  //DSS metafields
	  case 131072:
              {
                 s = tokenizer.getNextQuotedString();
		 
		 // An empty metacode keeps the current line.
		 if ( s.length()>0){
		    line = (LELine) lines.getConfig("line"+s);
		    groups =  (LEGroups)line.getConfig("groups");		  		    
		 }
		 
	         break;
             }

     case 65535:
	  complete = true;
	  if ( tokenizer.getNextInt()==1 ) result =true;
	  break;

     default:
	  { 
	    s = tokenizer.getNextQuotedString();
  	    LogBadAttribute( "Lines",field,s);
	    break;
	  }
    }
  }
 } catch (Exception e) {
     LEDebug.getLog().logln(20, e);
 }

  return (result);
 }



  /**
   * Parse an LETokenizer containing subinterface entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseSubInterface(LEConfig config, LETokenizer tokenizer)
 {
    boolean result = false;
    // config must be an LESubInterfaces. The cast sits before the try, so a different type throws
    // ClassCastException out of this method.
    LESubInterfaces subInterfaces = (LESubInterfaces)config;
    LESubInterface subInterface = null;
    boolean complete = false;

    try {
       while (! complete) {
          int field = tokenizer.getNextInt();
          String s;

	  switch (field) {
	    case 9:
	    case 15:
	    case 186:
	    case 260:
	       {
	         s = tokenizer.getNextQuotedString();
		 // These fields reach only the subinterface chosen earlier by 237 or by a non-empty
		 // metacode.
		 if (subInterface != null) 
		    subInterface.setField(Integer.toString(field),s);
	         break;		     
	       }

	   case 237:
	      {
              	s = tokenizer.getNextQuotedString();
  		subInterface = (LESubInterface)subInterfaces.getConfig(s);
	        break;
	     }	  

	   	     //DSS Metafields
            case 2490368:
	          {
	            s = tokenizer.getNextQuotedString();
  		
	            if ( s.length() > 0)
	  	      subInterface = (LESubInterface)subInterfaces.getConfig(s);
	            break;		    
		  }
		  			
            case 65535:
		  complete = true;
		  if ( tokenizer.getNextInt() ==1 ) result = true;
		  break;

	    default:
	          s =  tokenizer.getNextQuotedString();
  		  LogBadAttribute("SubInterfaces",field,s);
		  break;
         }
       }

    } catch (Exception e) {
       LEDebug.getLog().logln(20, e);
    }

   return (result);

 }


  /**
   * Parse an LETokenizer containing board entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseBoards(LEConfig config, LETokenizer tokenizer)
 {
    boolean result = false;

    try {

      boolean complete = false;
      // board and slot form the current choice. Field 275 sets the slot and clears board, and a
      // later 272 looks the board up, so the other board fields must follow the 272 of their slot.
      LEConfig board = null;
      String slot = null;
      while (! complete) {
          int field = tokenizer.getNextInt();
          String s;

         switch (field) {
	    case 272:
   	      {
		s = tokenizer.getNextQuotedString();		 
		
		// Empty slots get no board entry
		if ( slot != null &&
	             !s.equals(MCPU_EMPTY) ) {
                  // Type values map to labels: "1" Present, "3" System Manager, "8" Ethernet, "5"
                  // Quad T1, and anything else Unknown. For slot "2" with type "5", the board gets
                  // field "272" = "Quad T1", and its PORTS, LINES and MODEMS entries are
                  // requested. The return values of these getConfig calls are not kept.
                  board = (LEBoard) config.getConfig( slot );
                  if ( board != null ) {
	             if ( s.equals(MCPU_PRESENT) ) s = "Present";

			//Get the ports & ethernets if this is a Manager Board
        	     else if (s.equals(MCPU_MGR_PM4) ) {
		  	s = "System Manager";
			board.getConfig(LEBoard.PORTS);
			board.getConfig(LEBoard.ETHERNETS);
		     }
			
		    //Get the ethernets if this is a Ethernet board
		    else if (s.equals(LEPMEntityParser.MCPU_ETHER )) {
		  	s = "Ethernet";
			board.getConfig(LEBoard.ETHERNETS);			
		    }
		
		    //Get the ports, lines and modems if this is a QuadT1 board
 		    else if (s.equals(LEPMEntityParser.MCPU_PM4_QT1 )) {
			s = "Quad T1";
		        board.getConfig(LEBoard.PORTS);
			board.getConfig(LEBoard.LINES);
			board.getConfig(LEBoard.MODEMS);			
		    }
		    else s = "Unknown";
		   }
	        }
		 		
                // With type "0" or no slot yet, board is still null from the last 275, so nothing
                // is stored for that slot.
                if ( board != null )
		   board.setField( Integer.toString(field),s);				

		break;
              }

            case 164:
	    case 165: 
	    case 172: 
	    case 273:
 	    case 274:
	    case 276:
	       {
	          s = tokenizer.getNextQuotedString();
		  // Other board attributes are stored under their decimal codes on the current board only.
		  if ( board != null ) board.setField( Integer.toString(field),s);
	          break;
		}

	       case 275:
	           {
		     s = tokenizer.getNextQuotedString();
		     // A new slot drops the previous board, so its fields cannot reach the next slot.
		     slot = s;
  		     board = null;
 		
		     break; 	
	           }
	    case 279:
	      {
		       s = tokenizer.getNextQuotedString();
		   // Power is stored under LEBoard.POWER rather than under its code.
		   if ( board != null ) {
		   
                   // The ethernet daughter card slot is always reported as on
		     if ( slot.equals( ETHERNET_DAUGHTER_CARD ) )
		       s = "on";
                     board.setField( LEBoard.POWER, s );
		   }
		   break;
	      }
       
	    case 65535:
	       {

		 complete = true;
		 if ( tokenizer.getNextInt() == 1 ) result=true;
	         break;
	       }
	    	   	    
            case 2555904:
	       {
	         // The boards metacode is consumed and ignored.
	         tokenizer.getNextQuotedString();
		 break;
		     
	       }

	    default:
	       {
	       s = tokenizer.getNextQuotedString();
  	       LogBadAttribute("Boards",field,s);
		 
               break;
               }
         }

      }//While


    } catch (Exception e) {
       LEDebug.getLog().logln(20, e);
    }

   return (result);

 }


    /**
     * Parse an LETokenizer containing location entries, and store the results.
     * @param config The configuration data where the entries should be stored.
     * @param tokenizer The LETokenizer containing the entries.
     */
    public static boolean ParseLocations(LEConfig config,
					 LETokenizer tokenizer) {
	boolean result = false;
	// config must be an LELocations. The cast is outside the try, so a different type throws
	// ClassCastException to the caller.
	LELocations locations = (LELocations)config;
	LELocation location = null;
	boolean complete = false;
	
	// DLCI state: 339 and 340 pick the current location's IP and IPX DLCI tables, 305 and 306 hold
	// a pending DLCI number, and 307 and 308 write an address into that DLCI entry.
	LEDLCITable ipDlciTable = null;
	LEDLCITable ipxDlciTable = null;
	String ipDlci = null;
	String ipxDlci = null;
	LEDLCI dlci = null;
	
	try {
	    while (! complete) {
		int field = tokenizer.getNextInt();
		String s;
		
		switch (field) {
		case 2:
		case 9:
		case 15:
		case 74:
		case 129:
		case 170:
		case 177:
		case 187:
		case 188:
		case 193:
		case 194:
		case 241:
		case 242:
		case 243:
		case 244:
		case 245:
		case 246:
		case 288:
		case 289:
		case 290:
		case 291:
		case 292:
		case 293:
		case 294:
		case 295:
		case 296:
		case 297:
		case 298:
		case 299:
		case 300:
		case 301:
		case 302:
		case 353:
		case 354:
		case 355:
		case 356:
		case 357:
		case 358:
		case 359:
		case 360:
		case 361:
		case 362:
		case 363:
		    s =  tokenizer.getNextQuotedString();
		    if (location != null) {
			location.setField(Integer.toString(field),s);
		    }
		    break;
		case 189:
		    // Field 189 is consumed and dropped for locations.
		    s =  tokenizer.getNextQuotedString();
		    break;
		case 237: {
		    s = tokenizer.getNextQuotedString();
		    location = (LELocation)locations.getConfig(s);
		    break;
		}
		case 303: {
		    s =  tokenizer.getNextQuotedString();
		    if (location != null) {
			LEDialScript script = 
			    (LEDialScript)location.getConfig("script");
			// The script text is loaded into the location's script entry, which is then stored
			// back under "script"; 304 does the same for "v25bis".
			LEDialScript.LoadScript(script, s);
			location.setField("script", script);
		    }
		    break;
		}
		case 304: {
		    s =  tokenizer.getNextQuotedString();
		    if (location != null) {
			LEDialScript v25bis = 
			    (LEDialScript)location.getConfig("v25bis");
			LEDialScript.LoadScript(v25bis, s);
		    location.setField("v25bis", v25bis);
		    }
		    break;
		}
		case 305: {
		    ipDlci = tokenizer.getNextQuotedString();
		    break;
		    
		}
		case 306: {
		    ipxDlci = tokenizer.getNextQuotedString();
		    break;
		}
		case 307: {
		    s = tokenizer.getNextQuotedString();
		    // An address is applied only if a DLCI number is pending and the IP table was chosen.
		    // Without a table, the break leaves the switch early and the pending number stays for
		    // the next 307.
		    if (ipDlci != null) {
			// find the ipdlci
			if (ipDlciTable == null) {
			    break;
			}
			dlci = (LEDLCI)ipDlciTable.getConfig(ipDlci);
			if (dlci != null) {
			    dlci.setField("address", s);
			}
			// Clearing the pending number makes one 305 match exactly one address.
			ipDlci = null;
		    }
		    break;
		}
		case 308: {
		    s = tokenizer.getNextQuotedString();
		    if (ipxDlci != null) {
			// find the ipxdlci
			if (ipxDlciTable == null) {
			    break;
			}
			dlci = (LEDLCI)ipxDlciTable.getConfig(ipxDlci);
			if (dlci != null) {
			    dlci.setField("address", s);
			}
			ipxDlci = null;
		    }
		    break;
		}
		case 339: {
		    s = tokenizer.getNextQuotedString();
		    if (location != null) {
			ipDlciTable = 
			    (LEDLCITable)location.getConfig(LESyncPort.IP_DLCI_TAB);
		    }
		    break;
		}
		case 340: {
		    s = tokenizer.getNextQuotedString();
		    if (location != null) {
			ipxDlciTable = 
			    (LEDLCITable)location.getConfig(LESyncPort.IPX_DLCI_TAB);
		    }
		    break;
		}
		case 65535: {
		    complete = true;
		    if ( tokenizer.getNextInt() == 1 ) result=true;
		    break;
		}
		
		//DSS metafields
		case 1703936: {
		    s = tokenizer.getNextQuotedString();
		    if ( s.length() > 0 ) {
			location = (LELocation)locations.getConfig(s);
		    }
		    break;
		}
			
		default: {
		    s =  tokenizer.getNextQuotedString();
		    LogBadAttribute( "Locations",field,s);
		    break;
		}
	    }
	}
    } catch (Exception e) {
	LEDebug.getLog().logln(20, e);
    }
	
    return (result);
    }

  /**
   * Parse an LETokenizer containing port entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParsePorts(LEConfig config, LETokenizer tokenizer)
  {
   boolean result = false;

   try {
        boolean complete = false;
        LEPorts ports = null;
	// nextfield carries a field code returned by a port parser. When it is positive, it is used
	// instead of reading a new code.
	int nextfield = 0; 
	LETable boards = null;

	// ports is set at once for an LEPorts config; for an LEBoards config it is set later by field
	// 275.
	if ( config instanceof LEPorts ) 
	          ports = (LEPorts) config;
  	else if ( config instanceof LEBoards )
	           boards = (LEBoards) config;

        while (! complete) {
	// A port parser hands back the field that ended its port
	int field = (nextfield > 0) ? nextfield : tokenizer.getNextInt();

	// Reset before the switch so that a returned code is used only once.
	nextfield = 0;
        switch (field) {

               case 333:
                    {
                        String s =  tokenizer.getNextQuotedString();

			// Type names must match exactly. An unknown type or a missing ports table leaves
			// nextfield 0, and that port's fields then pass through this switch and are logged as
			// bad.
			if ( ports != null ) {
   			  if ( s.equals(ASYNC_PORT) ) 
				nextfield = ParseAsyncPort (ports, tokenizer);

      			  else if ( s.equals(PARA_PORT) )
  	                	nextfield = ParseParallelPort (ports, tokenizer);

  			  else if ( s.equals(ISDN_PORT) )  
	                 	nextfield = ParseISDNPort (ports, tokenizer);

  			  else if ( s.equals(SYNC_PORT) )
			          nextfield = ParseSyncPort (ports, tokenizer);

			}
			
			break;
	            }

	       case 275 :
	            {
                        String s = tokenizer.getNextQuotedString();
			
			if ( boards != null ) {
				// When the board lookup gives null, ports keeps its previous table.
				LEBoard board = (LEBoard) boards.getConfig(s);
				if ( board != null )
				  ports = (LEPorts) board.getConfig(LEBoard.PORTS);
			}

		       break;
  	            }

	       case 65535 :
	            {
                        complete = true;
	        	// A port parser stops at 65535 without reading the integer after it. Here that
	        	// code has been handed back, so this read gets the success flag.
	        	if ( tokenizer.getNextInt() == 1  ) result = true;
		        break;
	             }
 
		//Metafields from DSS
               case 262144:
                     {
                          // The ports metacode is consumed here. Inside the port parsers it also
                          // ends a port, and they hand it back to be consumed here.
                          tokenizer.getNextQuotedString();
                          break;
                     }

            default:
                     {
                     String s =  tokenizer.getNextQuotedString();
  		     LogBadAttribute("Ports",field,s);

         	     break;
                     }
         }
      }
     }
   catch (Exception e) {
        LEDebug.getLog().logln(20, e);
   }

  return (result);

  }

 /**
  * Parse parameters for async port.
  * @param ports The port entry.
  * @param tokenizer The LETokenizer containing the port parameters.
  * @return The field that ended the port.
  */

  public static int ParseAsyncPort(LEPorts ports,  LETokenizer tokenizer)
  {
    // field keeps the last code read so that it can be returned, also after a caught exception.
    int field = 0;

    try {
       // Async ports live in the "AsyncPort" child of the ports table.
       LEAsyncPorts asyncports = (LEAsyncPorts) ports.getConfig("AsyncPort");
       LEAsyncPort asyncport = null;
       boolean complete = false; 
       while (! complete) {
          String s;
          field = tokenizer.getNextInt();

          switch(field) {
	     case 1:
		 // Field 1 chooses the port by name; fields before it are read but not stored.
		 s = tokenizer.getNextQuotedString();
		 
		 if ( asyncports != null ) 
			 asyncport = (LEAsyncPort) asyncports.getConfig(s);

		 break;
		 
             case 2:
  	     case 4:
	     case 15:
 	     case 23:   
	     case 74:
	     case 129:
 	     case 130:		 
             case 173:
	     case 174:
	     case 175:
             case 176:
	     case 177:
	     case 187:
 	     case 188:
	     case 193:
	     case 194:
	     case 241:
	     case 242:
  	     case 243:
	     case 244:
	     case 245:
	     case 246:
	     case 289:
	     case 290:
	     case 295:
	     case 297:
	     case 299:
	     case 302:
	     case 309:
	     case 310:
	     case 312:
	     case 313:
	     case 314:
	     case 315:
	     case 316:
	     case 317:
  	     case 322:
	     case 323:
	     case 324:
	     case 325:
	     case 326:
	     case 332:
	     case 334:
	     case 335:
	     case 336:
	     case 337:
	     case 338:
	     case 353:
	     case 354:
	     case 355:
	     case 356:
	     case 357:
	     case 358:
	     case 359:
	     case 360:
	     case 361:
	     case 362:
	     case 363:
		 {  
		   s = tokenizer.getNextQuotedString();
		   if ( asyncport != null )  
	 	      asyncport.setField( Integer.toString(field),s); 
		
  	          break;
		  }
	     case 327:
	     case 328:
	     case 329:
  	     case 330:
	     case 331: 
		{
		   // Fields 327 to 331 go into the port's "overrides" entry rather than onto the port.
		   s = tokenizer.getNextQuotedString();

		   if ( asyncport != null ) {
		     LEHostOverrides overrides =(LEHostOverrides)asyncport.getConfig("overrides");
 		     if ( overrides != null )
 		       overrides.setField( Integer.toString(field),s );
                   }
		   break;	    	  
		}
	
	     case 65535:
 	     case 262144:
	     case 333:
	     case 275:
     		  {	  
	    	        // These codes end the port without consuming their value, so ParsePorts can
	    	        // handle them next. Example: 333 followed by "sync" returns 333, and
	    	        // ParsePorts then reads "sync" and starts ParseSyncPort.
	    	        complete = true; 
		        break;
	          }	
       
	     default:
	        {
		   s =  tokenizer.getNextQuotedString();
		   LogBadAttribute( "Async Port",field,s);
  	           break;
		}

	     }  
      }

   }catch (Exception e){
      LEDebug.getLog().logln(20, e);
   }

  return (field);
}

 /**
  * Parse parameters for an ISDN port.
  * @param ports The port entry.
  * @param tokenizer The LETokenizer containing the port parametrs.
  * @return The field that ended the port.
  */

  public static int ParseISDNPort(LEPorts ports,  LETokenizer tokenizer)
  {
    int field = 0;

    try {
       // ISDN ports live in the "ISDNPort" child of the ports table.
       LEISDNPorts isdnports = (LEISDNPorts) ports.getConfig( "ISDNPort");
       LEISDNPort isdnport = null;
       boolean complete = false;

       while (! complete) {
          field = tokenizer.getNextInt();
          String s;

          switch(field) {
   
             case 2 :
	     case 4 :
             case 15:
             case 74:
             case 129:
 	     case 130:
             case 173:
             case 174 :
             case 175 :
	     case 176 :
 	     case 177 :
             case 181 :
	     case 187 :
             case 188 :
	     case 193 :
	     case 194 :
  	     case 241:   
             case 242 :
	     case 243 :
             case 244:
             case 245:
	     case 246:
	     case 290 :
             case 295:
             case 297:
	     case 302: 	
             case 309 :
	     case 310:
	     case 312 :
	     case 317 :
             case 320 :
 	     case 321 :
	     case 322 :
	     case 323 :
	     case 325 :
             case 332 :
	     case 336 :
	     case 337 :
	     case 338: 	
             case 353:
             case 354:
	     case 355:
	     case 356:
  	     case 357:	
             case 358 :
	     case 359:
	     case 360:
	     case 361:
	     case 362:
	     case 363:
     
		  s =  tokenizer.getNextQuotedString();

 	          if ( isdnport != null )
	 	       isdnport.setField( Integer.toString(field),s); 	

   		  break;

	    case 189:
             	  {
		     s = tokenizer.getNextQuotedString();	
		     if (isdnport != null) {
		         // Field 189 is stored as hex text that LEOctets builds from the received string.
		         String hexStr = new LEOctets(s).toHexString();
		         isdnport.setField(Integer.toString(field), hexStr);
  		     }

                     break;
	          }

	    case 289 :
	          {
                    // Field 289 is consumed but not stored for ISDN ports, while ParseAsyncPort
                    // and ParseSyncPort store it.
                    s =  tokenizer.getNextQuotedString();	
	            break;
	          }
			
            case 1 :
	          {
  	            s = tokenizer.getNextQuotedString();
		    if ( isdnports != null )
		       isdnport = (LEISDNPort) isdnports.getConfig( s );
		        
		    break;
  		  }

             case 262144:
	     case 65535 :
 	     case 333:
 	     case 275:

                  // The terminating code is left unread and returned to ParsePorts, as in
                  // ParseAsyncPort.
                  complete = true;
		  break;
	
             default:
		{
		   s =  tokenizer.getNextQuotedString();
	           LogBadAttribute( "ISDN Port",field,s);
		   break;
  		}
              } 
       }
    } catch (Exception e){
         LEDebug.getLog().logln(20, e);
    }

   return (field);
  }

  /**
  * Parse parameters for parallel port.
  * @param ports The port entry.
  * @param tokenizer The LETokenizer containing the port parameters.
  * @return The field that ended the port.
   */

    public static int ParseParallelPort(LEPorts ports,  LETokenizer tokenizer)
    {
    int field = 0;

    try {
       // Parallel ports live in the "ParallelPort" child, and only 173 and 309 to 311 are stored.
       LEParallelPorts parports = (LEParallelPorts) ports.getConfig("ParallelPort");
       LEParallelPort parport = null;
       boolean complete = false;

       while (! complete) {
          field = tokenizer.getNextInt();
          String s;

          switch(field) {
	     case 173:			     
	     case 309:
	     case 310:
	     case 311:
	     {
		s = tokenizer.getNextQuotedString();
 	        if ( parport != null ) 
		   parport.setField( Integer.toString(field),s);	

		break;

	     }
             case 1 :
		   {
		       s = tokenizer.getNextQuotedString();
		       if ( parports != null ) parport = (LEParallelPort) parports.getConfig(s);
		       break;
	   	   }
        		
             case 65535 :
  	     case 262144:
             case 333:
             case 275:

                  // The terminating code is returned unread so that ParsePorts handles it.
                  complete = true;
		  break;

             default:
		{
		   s =  tokenizer.getNextQuotedString();
		   LogBadAttribute( "Parallel Port",field,s);
		}
     }
        }
  }
 catch (Exception e) {
         LEDebug.getLog().logln(20, e);
       }

  return (field);
}

  /**
  * Parse parameters and DLCI tables for a sync port.
  * @param ports The port entry.
  * @param tokenizer The LETokenizer containing the port parameters.
  * @return The field that ended the port.
  */

  public static int ParseSyncPort(LEPorts ports,  LETokenizer tokenizer)
    {
    int field = 0;

    try {
      // Sync ports live in the "SyncPort" child of the ports table.
      LESyncPorts syncports = (LESyncPorts) ports.getConfig("SyncPort");
      LESyncPort syncport = null;
      // DLCI state works as in ParseLocations, but the tables come from the current sync port
      // through 339 and 340.
      LEDLCITable ipdlci = null;
      LEDLCITable ipxdlci = null;
      LEDLCI dlci = null;
      boolean complete = false;
      String ipdlciStr = null;
      String ipxdlciStr = null;

      while (! complete) {
       field = tokenizer.getNextInt();
       String s;

         switch(field){
            case 4:
            case 15:
	    case 74:
            case 129:
            case 130:
            case 177:
            case 181:
            case 187:
            case 188:
            case 193:
	    case 194:
	    case 289:
            case 290:
            case 295:
 	    case 297:
 	    case 312:
  	    case 316:
	    case 318:
  	    case 319:
  	    case 332:
  	    case 353:
  	    case 354:
  	    case 355:
	    case 356:
  	    case 357:
   	    case 358:
	    case 359:
  	    case 360:
    	    case 361:
  	    case 362:
 	    case 363:
              { 
	         s = tokenizer.getNextQuotedString();		 
 		 if ( syncport != null ) syncport.setField( Integer.toString(field),s);
	         break;
	      } 

	    case 189:
             	  {
		     s = tokenizer.getNextQuotedString();	
		     if (syncport != null) {
		       // Field 189 is converted to hex text, as for ISDN ports.
		       String hexStr = new LEOctets(s).toHexString();
		       syncport.setField(Integer.toString(field), hexStr);
  		     }

                     break;
	          }
            case 1:
	      {
        	  s = tokenizer.getNextQuotedString();	
		  if ( syncports != null ) syncport = (LESyncPort) syncports.getConfig(s);
	          break;
		}

	   case 305:
		{
		  ipdlciStr = tokenizer.getNextQuotedString();
		  break;
	        }

	   case 307:
		{
		  s = tokenizer.getNextQuotedString();
		  // An address is written only when a pending DLCI number and the table from 339 both
		  // exist; otherwise the number stays pending.
		  if ( ipdlciStr != null && ipdlci != null ) {
		    // find the ipdlci
		     dlci = (LEDLCI)ipdlci.getConfig( ipdlciStr );
		     if ( dlci != null) dlci.setField( "address", s );
		     ipdlciStr = null;
		      
		  }
		  break;
		}

		case 306:
		 {
 		   ipxdlciStr = tokenizer.getNextQuotedString();
 		   break;
		 }
		
	    case 308:
		 {
		    s = tokenizer.getNextQuotedString();
		    if ( ipxdlciStr != null && ipxdlci != null ) {
		       // find the ipxdlci
		       dlci = (LEDLCI)ipxdlci.getConfig( ipxdlciStr );
		       if ( dlci != null) dlci.setField( "address", s);
		       ipxdlciStr = null;
		    }
		    break;
		 }
	    case 339:
		{
		   s = tokenizer.getNextQuotedString();
		   if ( syncport != null ) {
			ipdlci = (LEDLCITable)syncport.getConfig(LESyncPort.IP_DLCI_TAB);
		   }

	           break;
		}
		

	   case 340:
	        {
		   s = tokenizer.getNextQuotedString();
		   if ( syncport != null ) {
		      ipxdlci = (LEDLCITable)syncport.getConfig(LESyncPort.IPX_DLCI_TAB);
		   }
		   
	           break;
		}		   

		//DSS Metafields
	     case 262144:
	     case 65535 :
 	     case 333:
 	     case 275:

                  // These codes end the port and are returned unread to ParsePorts.
                  complete = true;
		  break;

	     default:
		   {
		     s =  tokenizer.getNextQuotedString();
		     LogBadAttribute("Sync Port", field, s);
		   }

       	   }

         }
      }
   catch (Exception e){
	LEDebug.getLog().logln(20, e);
       }
    return (field);
  }

/**
   * Parse an LETokenizer containing NAT map entries, and store the results.
   * @param config The configuration data where the NAT map entries should be stored.
   * @param tokenizer The LETokenizer containing the NAT entries.
   */

    public static boolean ParseNATMaps(LEConfig config, LETokenizer tokenizer)
    {
 	boolean result = false;
	boolean complete = false;
	// config must be an LENATMaps. The cast is outside the try, so a different type throws
	// ClassCastException to the caller.
	LENATMaps natMaps = (LENATMaps)config;
	LENATMap natMap = null;
	LENATMapRule rule = null;
	// matches collects the text of one side across several 350 fields. type, mask, ports and
	// addresses are not reset between matches, so a match reuses any value it does not send again.
	StringBuffer matches = null;
	int type = 0;
	String mask = null;
	String sPort = null;
	String ePort = null;
	String network = null;
	String ipFrom = null;
	int lFrom = 0;
	int lTo = 0;
	int matchNo= 0;

	try {
	    while (!complete) {
		int field = tokenizer.getNextInt();
		switch (field) {
		case 12:
		{
		    // Field 12 is consumed and ignored.
		    tokenizer.getNextQuotedString();
		    break;
		}

		case 15:
		    // Netmask
		    {
			mask = tokenizer.getNextQuotedString();
			break;
		    }

		case 237:
		    // Map Group Name
		    {
			natMap = (LENATMap)natMaps.getConfig(tokenizer.getNextQuotedString());
			break;
		    }

		case 341:
		    // Mapping rule
		    {
			String sResp = tokenizer.getNextQuotedString();
			if (natMap != null) {
			    // A rule needs a chosen map. Without one, rule is null, and later match fields are
			    // read but not stored.
			    rule = (LENATMapRule)natMap.getConfig(sResp);

			} else {
			    rule = null;

			}
			break;
		    }

		case 342:
		    // LHS Match Index
		    {
			// A non-numeric value in fields 342 to 345 throws NumberFormatException, which ends
			// the parse with false.
			lFrom = Integer.parseInt(tokenizer.getNextQuotedString());
			break;
		    }
		
		case 343:
		    // RHS Match Index, relative to the LHS
		    {
			// Example: 342 "1" then 343 "2" give lFrom 1 and lTo 3, so 343 must follow the 342 of
			// the same rule.
			lTo = Integer.parseInt( tokenizer.getNextQuotedString()) + lFrom;
			break;
		    }
		
		case 344:
		    // Current match number
		    {
			// The match number arrives counting from zero and is shifted by one so it can be
			// compared with lFrom and lTo. A received 0 becomes matchNo 1.
			matchNo = Integer.parseInt(tokenizer.getNextQuotedString()) + 1;
			break;
		    }
		
		case 345:
		    // Match Type
		    {
			type = Integer.parseInt(tokenizer.getNextQuotedString());
			break;
		    }
		
		case 346:
		    // Match Starting Port
		    {
			sPort = tokenizer.getNextQuotedString();
			break;
		    }
		
		case 347:
		    // Match Ending Port
		    {
			ePort = tokenizer.getNextQuotedString();
			break;
		    }
		
		case 348:
		    // Match Network Address
		    {
			network = tokenizer.getNextQuotedString();
			break;
		    }
		
		case 349:
		    // Match IP Address
		    {
			ipFrom = tokenizer.getNextQuotedString();
			break;
		    }

		case 350:
		    // Ends a match; its text is added to the current side
		    {
			String s = tokenizer.getNextQuotedString();
			if (rule != null) {
			    if (matches == null) {
				matches = new StringBuffer();
			    } else {
				matches.append(",");
			    }    
			    switch (type) {
			    case 1:
				// Network and mask
				matches.append(network);
				matches.append("/");
				matches.append(mask);
				break;
			    case 2:
				// IP Address range
				matches.append(ipFrom);
				matches.append("-");
				matches.append(s);
				break;
			    case 4:
				// IP Address
				matches.append(ipFrom);
				break;
			    case 8:
				// IP port
				matches.append(ipFrom);
				matches.append(":");
				matches.append(sPort);
				break;
			    case 16:
				// IP Port range
				matches.append(ipFrom);
				matches.append(":");
				matches.append(sPort);
				matches.append("-");
				matches.append(ePort);
				break;
			    case 132:
				// Interface address
				matches.append("@ipaddr");
				break;
			    default:
				break;
			    }
			    // A finished side is stored only when the current match number equals a side's
			    // index. Until then, matches keep joining the same buffer with commas. Resetting
			    // matches to null makes the next match start a fresh buffer without a leading comma.
			    if (matchNo == lFrom) {
				// With lFrom 1 and lTo 3, received match numbers 0, 1 and 2 give matchNo 1, 2 and
				// 3. The first match is stored as lhs, the second waits in the buffer, and the
				// third joins it, so rhs becomes "second,third".
				rule.setField("lhs", matches.toString());
				matches = null;
			    }  else if (matchNo == lTo) {
				rule.setField("rhs", matches.toString());
				matches = null;
			    }
			}
			break;
		    }

		case 351:
		    // Log mapping matches
		    {
			String action = tokenizer.getNextQuotedString();
			if (rule != null) {
			    // Only the exact text "off" turns logging off; any other text turns it on.
			    if (action.equals("off")) {
				rule.setField("log", "off");
			    } else {
				rule.setField("log", "on");   
			    }
			}
			break;
		    }

		case 352:
		    // Match Action
		    {
			String action = tokenizer.getNextQuotedString();
			if (rule != null) {
			    rule.setField("type", action);
			}
			break;
		    }
		
		case 65535: 
		{
		    complete = true;
		    if ( tokenizer.getNextInt() == 1 ) {
			result = true;
		    }
		    break;
		}

		// DSS metafield
		case 2686976: 
		{
		    String map = tokenizer.getNextQuotedString();
		    if (map.length() > 0) {
			// A non-empty metacode chooses the map; an empty one keeps the current map.
			natMap = (LENATMap)natMaps.getConfig(map);
		    }
		    break;
		}
		
		default:
		    String str =  tokenizer.getNextQuotedString();
		    LogBadAttribute("NAT Maps",field,str);
	            break;
		}
	    }
	} catch (Exception e) {
	    LEDebug.getLog().logln(20, e);
	}
	return (result);
    }

  /**
  * Parse an ethernet entry.
  * @param config The ethernet entry to be parsed.
  * @param tokenizer The LETokenizer containing the ethernet entry.
  */

  public static boolean ParseEthernets(LEConfig config, LETokenizer tokenizer)
     {
       boolean result = false;
       LETable ethernets = null;
        
       try {
         boolean complete = false;
	 LEConfig eth = null;

	 // ethernets comes from config directly or, through field 275, from the chosen board's
	 // ETHERNETS entry.
	 if ( config instanceof LEEthernets ) ethernets = (LEEthernets)config;
 
         while (! complete) {
	    int field = tokenizer.getNextInt();
	    String s;
	    
	    switch(field) {
 	        case 260:
	           {
 		     s = tokenizer.getNextQuotedString();
                     // Field 260 chooses the ethernet entry by name; the fields below apply to it.
                     if ( ethernets != null ) eth = (LEEthernet)ethernets.getConfig(s);
		     
		     break;
		   }	     
		   case 9:
		   case 15:
		   case 186:
         	   case 187:
		   case 188:
 		   case 189:	
		   case 193:
                   case 194:
   		   case 195:
		   case 242:
 		   case 243:
		   case 244:
		   case 246:
		   case 353:
		   case 354:
		   case 355:
		   case 356:
		   case 357:
		   case 358:
		   case 359:
		   case 360:
		   case 361:
		   case 362:
		   case 363:
		 {
		   
		   s =  tokenizer.getNextQuotedString();
                   if ( eth != null ) 
		     eth.setField( Integer.toString(field), s);        
		 
		   break;
		}

		   case 190:
		{
			s = tokenizer.getNextQuotedString();
			// Field 190 is lowercased before it is stored.
			String str = s.toLowerCase();
			if ( eth !=  null ) 
			      eth.setField( Integer.toString(field), str);
			break;
		}
		
		   case 191:
 		   case 192:
	         {
		   s =  tokenizer.getNextQuotedString();
		   // Only "on" gives "enable"; any other value gives "disable".
		   if ( s.equals("on") ) 
			eth.setField( Integer.toString(field), "enable");
		   else
			eth.setField( Integer.toString(field), "disable");
		   break;
		 }

		   // Board selection
		   case 275:
		 {
		   s = tokenizer.getNextQuotedString();
		   if ( config instanceof LEBoards ) {
		     LEBoard board = (LEBoard)config.get(s);
		     if ( board != null )
		       ethernets = (LEEthernets)board.get(LEBoard.ETHERNETS);
		   }
		   break;
		 }
           
           	   case 65535:
		 {
	           complete = true;
                   if ( tokenizer.getNextInt() == 1 ) result=true;
		   break;
		 }
  	   
              //DSS Metacodes
              case 720896:
		 { 
		     String str = tokenizer.getNextQuotedString();
		      
		     // An empty metacode keeps the current ethernet. The break sits outside both ifs, so
		     // it runs in every case.
		     if ( str.length() >0) 
		         if ( ethernets != null ) eth = (LEEthernet)ethernets.getConfig(str);
		         break;
		 }	  	   	   		            	   
           
           	 
		  default :
		  {
  		  s =  tokenizer.getNextQuotedString();
		  LogBadAttribute( "Ethernets",field,s);
 
		  break;
		  }
	     }
          }
       } catch (Exception e) {
        LEDebug.getLog().logln(20, e);
      }  

     return (result);

   }

  /**
   * Parse an LETokenizer containing user entries, and store the results.
   * @param config The configuration data where the user entries should be stored.
   * @param tokenizer The LETokenizer containing the user entries.
   */

   public static boolean ParseUsers(LEConfig config, LETokenizer tokenizer)
    {
    boolean result = false;
    LEConfig netUserTable = null;
    LEConfig netDialbackTable = null;
    LEConfig loginUserTable = null;
    LEConfig loginDialbackTable = null;
    LEConfig userConfig = null;
    String username = null; 
    String service = null;

    try {
       boolean complete = false;
    
       // The four tables are fetched once per call, and field 78 picks one of them for the current
       // username.
       netUserTable = config.getConfig("netuser");
       netDialbackTable = config.getConfig("netdialback");
       loginUserTable = config.getConfig("user");
       loginDialbackTable = config.getConfig("logindialback");

       while (! complete) {
	int field = tokenizer.getNextInt();
	String s;
	
	switch (field) {
	case 300: 
	  {
	  // Field 300 and the users metacode are consumed and dropped.
	  s = tokenizer.getNextQuotedString();
	  break;
	  }
	case 237:
	  {
	    username = tokenizer.getNextQuotedString();
	    break;
	  }

	case 15: 
	case 177:
        case 187 :	       		  
	case 188:
	case 189:
	case 193:
	case 194:		
	case 241:
 	case 242:
	case 243:
	case 244:
	case 245:		
     	case 246: 		  
	case 289:
	case 290:
	case 295:
	case 296:
	case 297:
	case 299:
	case 301:
	case 353:
	case 354:
	case 355:
	case 356:
	case 357:
	case 358:
	case 359:
	case 360:
	case 361:
	case 362:
	case 363:
	case 368:
	case 371:
	  {

	  s = tokenizer.getNextQuotedString();
	  if ( userConfig != null )
		  userConfig.setField(Integer.toString(field),s);
	  break;
	  }
	 
	 case 74:
		  {
		 s = tokenizer.getNextQuotedString();
		 if ( userConfig != null )	{

			if ( s.equals( "255.255.255.255" )){ 
				userConfig.setField("destination","negotiated");
			}
			else if ( s.equals( "255.255.255.254" )){           
			 userConfig.setField("destination","assigned");
			}
			else {          
			  userConfig.setField("destination","specified");
		
			}
	
        	       userConfig.setField("IPAddress",s);
		}

		break;
	   }  

	 case 173:
	       {
		   
		   s = tokenizer.getNextQuotedString();
		   if ( userConfig != null ) {
			

			if ( s.equals( "0.0.0.0" )){
			  userConfig.setField("host","default");
			}
			else if ( s.equals( "255.255.255.255" )){
			  userConfig.setField("host","prompt");
			}
			else {
			  userConfig.setField("host","specified");
			}

			userConfig.setField( "HostAddress", s );
	   	    }
   		break;
	   }       
	
	case 78 :
	{
		 s = tokenizer.getNextQuotedString();
		 // userConfig is cleared first, so an unknown type or a missing username drops the
		 // following fields instead of writing them to the previous user. The password is reset
		 // for network, dialback_network and login entries but not for dialback_login.
		 userConfig = null;
		 		 
		 if (( config != null ) && ( username != null ) ) {
		
			 if ( s.equals( "network" ) ) {
			        userConfig = netUserTable.getConfig(username);
		           	userConfig.setField("password","");
		     	 }	
			 else if ( s.equals( "dialback_network" ) ){
		     		userConfig = netDialbackTable.getConfig(username);
		           	userConfig.setField("password","");
     		         } 
			 else if ( s.equals( "login" )){
			 	userConfig = loginUserTable.getConfig(username);
		           	userConfig.setField("password","");
     			}
			else if ( s.equals( "dialback_login" )){
			userConfig = loginDialbackTable.getConfig(username); 
			}
		 }
		
	 
		 break;
	}	

       case 369:
         { s = tokenizer.getNextQuotedString(); 
	   // The service waits for field 370, which must come after 78 has chosen the user.
	   service  = s;
	   break;
	 }	

       case 370: 	  
        {
	  s = tokenizer.getNextQuotedString();

          if (( userConfig != null ) && ( service != null )) {
	    // For "netdata" or "telnet" with a non-empty 370 value, the value is appended, so "telnet"
	    // with "23" stores "telnet@23". service is then cleared, so one 369 serves one 370.
	    if ((( service.equals("netdata")) || ( service.equals("telnet"))) && 
	    	( s.length() > 0 ) ) {
	       service += "@" + s;
	    }

	    userConfig.setField( "service", service);
	   service = null;

	  }

        break;
        }
	
      case 65535:
	  complete = true;
	  if ( tokenizer.getNextInt() ==1 ) result= true;
	  break;

       //DSS Metacodes
      case 1835008:
        {
          s = tokenizer.getNextQuotedString(); 
	  break;
         }	

      default:
        {
	 s = tokenizer.getNextQuotedString();
	 LogBadAttribute( "User",field,s);
	 break;        
	}
      }
     }
    } catch (Exception e) {
       LEDebug.getLog().logln(20, e);
    }

   return (result);

  }

  /**
   * Parse an LETokenizer containing BGP entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

    public static boolean ParseBGP(LEConfig config, LETokenizer tokenizer)
    {
    boolean result = false;

    try {
      boolean complete = false;
      while ( !complete ) {
        int field = tokenizer.getNextInt();
	
	switch (field) {
	   case 9:
	   case 106:
	   case 107:
	   case 108:
	   case 109:
	   case 110:
	   case 111:
	   case 112:
	     {
	       String str = tokenizer.getNextQuotedString();
		
	       // BGP fields are stored on config itself under their decimal codes, unlike
	       // ParseBGPPeers, which picks a peer entry first.
	       if ( config != null ) config.setField( Integer.toString( field ), str );
	       break;
	     }

	     case 65535:
	        complete = true;
	        if ( tokenizer.getNextInt() == 1 ) result=true;
		  break;
	     
	      //Unneeded DSS metafield
	     case 589824:
	       {
	        tokenizer.getNextQuotedString();
		break;
	       }

	     default:
	       {
		String s = tokenizer.getNextQuotedString();
	        LogBadAttribute( "BGP",field,s);		  
 	        break;
                }
	 }  
       }
     } catch ( Exception e ) {
     LEDebug.getLog().logln(20, e);
  }

    return ( result );
 }

 /**
   * Parse an LETokenizer containing BGP peer entries, and store the results.
   * @param config The configuration data where the entries should be stored.
   * @param tokenizer The LETokenizer containing the entries.
   */

  public static boolean ParseBGPPeers(LEConfig config, LETokenizer tokenizer)
    {
    boolean result = false;

    try {
      boolean complete = false;	
      LEBGPPeer bgpPeer = null;
      while ( !complete ) {
        int field = tokenizer.getNextInt();

	switch (field) {
	  case 96:
	  case 106:
	  case 113:
	  case 114:
	  case 115:
	  case 116:
	  case 118:
	  case 119:
  	  case 121:
	  case 122:
	  case 123:
	  case 177:
           {  
	     String str = tokenizer.getNextQuotedString();
	     if ( bgpPeer != null ) 
	             bgpPeer.setField( Integer.toString( field ), str );
		    
	     break;
	   }
	   case 9:
	     {
	       String str = tokenizer.getNextQuotedString();
	       // Field 9 chooses a peer, and an empty value keeps the current one. Peer fields before
	       // any 9 are dropped.
	       if ( str.length() > 0 && config != null )
		  bgpPeer = (LEBGPPeer) config.getConfig( str );
	       break;
	     }
	   case 1441792:
	     {
	       tokenizer.getNextQuotedString();
	       break;
	     }
	   case 65535 :
	     complete = true;
	     if ( tokenizer.getNextInt() == 1 ) result=true;
             break;

	    default:
	    {
	       String s2 = tokenizer.getNextQuotedString();
	       LogBadAttribute( "BGPPeers",field,s2);		  
 	        break;
            }
	 }	  

        } 
       } catch ( Exception e ){
         LEDebug.getLog().logln(20, e);
      }

   return (result);

  }


  static void LogBadAttribute( String type, int field, String value){
	// The message is written in five calls at level 20, with the value last through logln. For
	// type "Hosts", field 7 and value "x", the pieces are "Bad ", "Hosts", " Attribute: " with 7,
	// ", " and "x".
	LEDebug.getLog().log(20, "Bad ");
        LEDebug.getLog().log(20, type);
        LEDebug.getLog().log(20, " Attribute: ", field);
        LEDebug.getLog().log(20, ", ");
        LEDebug.getLog().logln(20, value);

  }

}
