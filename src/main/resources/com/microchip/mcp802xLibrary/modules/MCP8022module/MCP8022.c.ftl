/**
  ${mcpName} gate driver, generated for the ${deviceName}
*/

#include "${mcpName?lower_case}.h"
#include "pin_manager.h"
#include "${selUart?lower_case}.h"

#define SET_CFG_0 0x81
#define SET_CFG_2 0x87

void ${mcpName}_Initialize(void)
{
    ${mcpName}_OE_SetHigh();
    ${selUart}_Write(SET_CFG_0);
    ${selUart}_Write(${mcpName}_CFG0);
    ${selUart}_Write(SET_CFG_2);
    ${selUart}_Write(${mcpName}_CFG2);
}
